/*
 * Base for the lesson fragments: each subclass supplies a layout id, and once the library has
 * created that layout, the fragment's annotated fields are bound to it and only then is
 * onElementBound called. The value of shouldLoadImmediately, false unless overridden, is passed to
 * setMainElement.
 */
package com.valsanor.pptedu.main.lesson;

import m.query.fragment.fragment.MQLazyFragment;
import m.query.main.MQElement;

public abstract class BaseLazyFragment extends MQLazyFragment {

	public abstract int getLayoutId();

	public boolean shouldLoadImmediately() {
		return false;
	}

	public abstract void onElementBound(MQElement element);

	@Override
	protected void onCreateElement() {
		super.onCreateElement();
		setMainElement(getLayoutId(), shouldLoadImmediately(), new MQLazyFragmentSetElementListener() {
			@Override
			public void onFinish(MQElement e) {
				// Binding must come first so the subclass's annotated fields are already filled
				// when onElementBound runs.
				$.binder(e.toView(), BaseLazyFragment.this);
				onElementBound(e);
			}
		});
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
	}

	@Override
	public void onUserInvisible() {
		super.onUserInvisible();
	}

	@Override
	public void onUserVisible() {
		super.onUserVisible();
	}

}
