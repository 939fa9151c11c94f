/*
 * Row holder for an editable list that, in edit mode, fills the row's button container with an
 * edit button and a delete button built in code. Clicks on the row and on both buttons come to
 * onClick, which passes the adapter position of the clicked row to one of three listener
 * callbacks. The buttons exist only when edit mode was true at construction; otherwise every click
 * is reported as an item click.
 */
package hu.elmeno.icontrall.ui.framework.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.framework.listener.RvListener;

/**
 * Viewholder for showing items that are editable.
 */
public class EditableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private LinearLayout buttonsLinearLayout;

    private Context context;

    private RvListener.OnItemClickListener listener;

    /**
     * Edit and delete buttons stay null unless the holder was built in edit mode; onClick compares
     * clicked views against them.
     */
    ImageButton editButton;

    ImageButton deleteButton;

    private boolean editMode = false;

    /**
     * Creates a new editable viewholder.
     * @param context Context.
     * @param itemView View to use.
     * @param editMode If <code>true</code>, then items are editable.
     * @param listener Item listener.
     */
    public EditableViewHolder(Context context, View itemView, boolean editMode, RvListener.OnItemClickListener listener) {
        super(itemView);

        this.context = context;

        this.editMode = editMode;
        this.listener = listener;

        buttonsLinearLayout = itemView.findViewById(R.id.buttonContainer);

        // Buttons are added only here, so edit mode is fixed for the life of this holder.
        if(editMode)
            buttonsLinearLayout.addView(getEditableLayout());

        itemView.setOnClickListener(this);
    }

    /**
     * Returns the buttons containing view.
     * @return Returns the buttons containing view.
     */
    public LinearLayout getButtonsLinearLayout() {
        return buttonsLinearLayout;
    }

    /**
     * Returns the context to use.
     * @return Returns the context to use.
     */
    public Context getContext() {
        return context;
    }

    private ViewGroup getEditableLayout(){
        // Clears whatever the container held before, so afterwards it holds only the new button
        // row.
        getButtonsLinearLayout().removeAllViews();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);

        editButton = new ImageButton(getContext(), null, 0, R.style.CellButton);
        editButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.rename_icon));
        // Both buttons share this one params object. Width and height are set to the
        // device_cell_button_size dimension, and the margins give 20 pixels above and below each
        // button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (int)IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        params.width = (int)IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        params.setMargins(0,20,0,20);
        editButton.setLayoutParams(params);
        linearLayout.addView(editButton);
        editButton.setOnClickListener(this);

        deleteButton = new ImageButton(getContext(), null, 0, R.style.CellButton);
        deleteButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.delete_icon));
        deleteButton.setLayoutParams(params);
        linearLayout.addView(deleteButton);
        deleteButton.setOnClickListener(this);

        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        // Delete and edit are checked first. Any other view is reported as an item click,
        // including the whole row and every click when not in edit mode, because the buttons are
        // then null and both comparisons fail.
        if(v.equals(deleteButton))
            listener.onDeleteClicked(v, getAdapterPosition());
        else if(v.equals(editButton))
            listener.onRenameClicked(v, getAdapterPosition());
        else
            listener.onItemClick(v, getAdapterPosition());
    }
}
