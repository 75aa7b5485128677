/*
 * Holds a remaining time in seconds, parsed from text or set directly, with empty text giving 0.
 */
package com.rennevel.utils;

import com.rennevel.manager.Utils;

/**
 * 记录剩余时间的一个bean
 */
public class RemainTimeBean {
    /**
     * 剩余时间
     */
    private long second;

    public RemainTimeBean(String reTime) {
        if (Utils.isEmpty(reTime)){
            second =0;
        }else {
            second = Utils.getNumInt(reTime);
        }
    }

    public long getSecond() {
        return second;
    }

    /**
     * 设置新的剩余时间
     */
    public void setSecond(long second) {
        this.second = second;
    }
    
    public void setSecond(String remainTime) {
		if (Utils.isEmpty(remainTime)){
			second=0;
		}else{
			// Unlike the constructor, this uses Long.parseLong, which throws NumberFormatException
			// on non-numeric text.
			second = Long.parseLong(remainTime);
		}
	}
}
