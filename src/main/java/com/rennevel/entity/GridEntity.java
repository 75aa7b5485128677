/*
 * Serializable record of four public int indices (group, title, kind, resource), with a toString
 * that lists each as name=value.
 */
package com.rennevel.entity;

import java.io.Serializable;

public class GridEntity implements Serializable
{
	private static final long serialVersionUID = -7481979927348532135L;
	
	// 组序号
	public int group_id;
	// 标题序号
	public int title_id;
	// 种类序号
	public int cls_id;
	// 资源序号
	public int resid_id;
	
	@Override
	public String toString()
	{
		return "GridEntity [group_id=" + group_id + ", title_id=" + title_id + ", cls_id=" + cls_id + ", resid_id="
				+ resid_id + "]";
	}
}
