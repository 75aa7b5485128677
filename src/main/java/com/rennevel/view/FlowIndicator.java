/*
 * Contract for an indicator bound to a ViewFlow and fed its scroll offsets.
 */
package com.rennevel.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
	
}
