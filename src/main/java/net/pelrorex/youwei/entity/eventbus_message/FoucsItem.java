/*
 * Wraps one int, foucs, set by the constructor and changeable through its setter.
 */
package net.pelrorex.youwei.entity.eventbus_message;

public class FoucsItem {
	private int foucs;

	public FoucsItem(int isFoucs) {
		this.foucs = isFoucs;
	}

	public int getFoucs() {
		return foucs;
	}

	public void setFoucs(int foucs) {
		this.foucs = foucs;
	}

}
