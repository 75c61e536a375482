/* Stand-in for the com.android.pc.ioc injection framework: the OnItemClick listener kind of InjectBinder. */
package com.android.pc.ioc.view.listener;

public final class OnItemClick {
	private OnItemClick() {
	}
}
