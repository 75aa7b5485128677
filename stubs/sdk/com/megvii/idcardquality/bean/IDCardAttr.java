// Stand-in for the Megvii ID-card attributes (com.megvii.idcardquality.bean.IDCardAttr): the card side only.
package com.megvii.idcardquality.bean;

public class IDCardAttr {
    public enum IDCardSide { IDCARD_SIDE_FRONT, IDCARD_SIDE_BACK }
}
