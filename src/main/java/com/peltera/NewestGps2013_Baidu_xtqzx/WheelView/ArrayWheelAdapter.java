/*
 * Wraps an array for WheelView: the array's length is the item count, and each element is shown as
 * text.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.WheelView;

/**
 * 滚轮的数据：一个数组，第 index 项显示为它的文字。
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return String.valueOf(items[index]);
	}
}
