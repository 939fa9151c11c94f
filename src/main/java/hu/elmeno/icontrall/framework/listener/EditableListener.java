/*
 * RvListener subclass adding a listener interface with edit and delete callbacks by position. Its
 * constructors pass straight through, so touch handling is unchanged.
 */
package hu.elmeno.icontrall.framework.listener;

import android.content.Context;

public class EditableListener extends RvListener {

	public interface EditableOnItemClickListener extends OnItemClickListener {
		public void onDeleteCLicked(int pos);

		public void onEditCLicked(int pos);
	}

	public EditableListener(Context context, OnItemClickListener listener) {
		super(context, listener);
	}

	public EditableListener(Context context, OnItemClickListener listener, boolean useHeader, boolean useFooter) {
		super(context, listener, useHeader, useFooter);
	}

}
