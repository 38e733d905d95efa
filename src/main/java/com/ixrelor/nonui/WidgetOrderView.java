/*
 * Carries the sort key used to order dashboard tiles. The fields stay as empty strings and zero
 * until they are set.
 */
package com.ixrelor.nonui;

/**
 * One dashboard tile before it is placed: its key in the dashboard response, its widget type and
 * its position. Sorting orders tiles by widget order, lowest first.
 */
public class WidgetOrderView implements Comparable<WidgetOrderView> {
	private String v = "";
	private String widgetId = "";
	private int widget_order_id = 0;

	@Override
	public int compareTo(WidgetOrderView other) {
		// Compares rather than subtracts, so extreme values cannot overflow. For example, this 2
		// and other 5 gives -1, which puts 2 first, and equal orders give 0.
		return (other.getWidget_order_id() > this.widget_order_id ? -1
				: ((other.getWidget_order_id() < this.widget_order_id) ? 1 : 0));
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	public int getWidget_order_id() {
		return widget_order_id;
	}

	public void setWidget_order_id(int widget_order_id) {
		this.widget_order_id = widget_order_id;
	}
}
