/*
 * Shows a three-button dialog from the updata_alertdialog layout. Close and cancel only dismiss
 * it, while the update button dismisses it and then calls UpdateListener.onUpdate.
 */
package com.school.zhi.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.school.zhi.R;

public class UpdateDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Set once in the constructor and called only by the update button.
     */
    UpdateListener listener;
    private Button closeButton;
    private Button cancelButton;
    private Button updateButton;




    public UpdateDialog(Context context, UpdateListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.updata_alertdialog, null);
        closeButton = (Button) view.findViewById(R.id.bt_close);
        cancelButton= (Button) view.findViewById(R.id.bt_cancel);
        updateButton = (Button) view.findViewById(R.id.bt_updata);

        closeButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        getWindow().getAttributes();
        // Zero spacing on all four sides makes the inflated layout fill the dialog with no extra
        // padding.
        setView(view,0,0,0,0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
               dismiss();
                break;
            case R.id.bt_cancel:
                dismiss();
                break;

            // The update button closes the dialog, then calls the listener, which must not be null.
            case R.id.bt_updata:
                dismiss();
                listener.onUpdate();
                break;
        }
    }

    /**
     * Called after the dialog has been dismissed by the update button.
     */
    public interface UpdateListener {
        void onUpdate();
    }

}
