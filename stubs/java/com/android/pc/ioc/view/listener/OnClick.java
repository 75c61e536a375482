/* Stand-in for the com.android.pc.ioc injection framework: the OnClick listener kind of InjectBinder. */
package com.android.pc.ioc.view.listener;

public final class OnClick {
	private OnClick() {
	}
}
