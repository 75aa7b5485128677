// Stand-in for the BQS risk SDK's parameters (com.bqs.risk.df.android.BqsParams); plain holder.
package com.bqs.risk.df.android;

public class BqsParams {
    private String partnerId;
    private boolean testingEnv;
    private boolean gatherGps;
    private boolean gatherContact;
    private boolean gatherCallRecord;
    private boolean gatherSensorInfo;
    private boolean gatherInstalledApp;
    private boolean gatherBaseStation;

    public void setPartnerId(String partnerId) { this.partnerId = partnerId; }

    public void setTestingEnv(boolean testingEnv) { this.testingEnv = testingEnv; }

    public void setGatherGps(boolean gatherGps) { this.gatherGps = gatherGps; }

    public void setGatherContact(boolean gatherContact) { this.gatherContact = gatherContact; }

    public void setGatherCallRecord(boolean gatherCallRecord) { this.gatherCallRecord = gatherCallRecord; }

    public void setGatherSensorInfo(boolean gatherSensorInfo) { this.gatherSensorInfo = gatherSensorInfo; }

    public void setGatherInstalledApp(boolean gatherInstalledApp) { this.gatherInstalledApp = gatherInstalledApp; }

    public void setGatherBaseStation(boolean gatherBaseStation) { this.gatherBaseStation = gatherBaseStation; }
}
