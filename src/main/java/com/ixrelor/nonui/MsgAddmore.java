/*
 * Holds one widget entry as a set of String fields and an int order id, and sorts entries by that
 * id from lowest to highest.
 */
package com.ixrelor.nonui;

public class MsgAddmore implements Comparable<MsgAddmore> {
	/**
	 * Each String field starts as the empty string rather than null, so its getter returns a
	 * non-null value until a setter stores null.
	 */
	private String widget_name = "";
	private String wiget_msg = "";
	private String widget_image = "";
	private String is_selected = "";
	private String widget_id = "";
	private String can_edit = "";
	/**
	 * The only sort key that compareTo reads; it defaults to 0.
	 */
	private int widget_order_id = 0;

	/**
	 * Compares the two ids rather than subtracting them, so extreme int values cannot overflow;
	 * e.g. this=2, other=5 gives -1, which puts this entry first in an ascending sort.
	 */
	@Override
	public int compareTo(MsgAddmore otherCam) {
		return (otherCam.getWidget_order_id() > this.widget_order_id ? -1
				: ((otherCam.getWidget_order_id() < this.widget_order_id) ? 1
						: 0));
	}

	public String getWidget_name() {
		return widget_name;
	}

	public void setWidget_name(String widget_name) {
		this.widget_name = widget_name;
	}

	public String getWiget_msg() {
		return wiget_msg;
	}

	public void setWiget_msg(String wiget_msg) {
		this.wiget_msg = wiget_msg;
	}

	public String getWidget_image() {
		return widget_image;
	}

	public void setWidget_image(String widget_image) {
		this.widget_image = widget_image;
	}

	public String getIs_selected() {
		return is_selected;
	}

	public void setIs_selected(String is_selected) {
		this.is_selected = is_selected;
	}

	public String getWidget_id() {
		return widget_id;
	}

	public void setWidget_id(String widget_id) {
		this.widget_id = widget_id;
	}

	public String getcan_edit() {
		return can_edit;
	}

	public void setcan_edit(String can_edit) {
		this.can_edit = can_edit;
	}

	public int getWidget_order_id() {
		return widget_order_id;
	}

	public void setWidget_order_id(int widget_order_id) {
		this.widget_order_id = widget_order_id;
	}

}
