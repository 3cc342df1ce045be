package com.selsadex.chromino.groups.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.User;

/**
 * Dialog that finds a gamer by email and adds them to a group. It stays open until the gamer is
 * found, and shows the error on the email field otherwise.
 */
public class AddGamerFragment extends DialogFragment implements GetUserView {

    private static final String TAG = "AddGamerFragment";
    private AddGamerPresenter presenter;
    private EditText editTextEmail;
    private String groupKey;

    /**
     * Only additions to a group exist, so isGroup changes nothing.
     */
    public void setGroupType(boolean isGroup, String groupKey) {
        this.groupKey = groupKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AddGamerPresenterImpl(this);
        // Lookup results arrive on the bus, so the presenter listens until onDestroy.
        presenter.onShow();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View addGamerView = inflater.inflate(R.layout.find_gamer, null);
        editTextEmail = (EditText) addGamerView.findViewById(R.id.editText_find_gamer_email);
        // The find listener is set in onStart, so that a click does not close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.groups_alert_add_gamer_title)
                .setPositiveButton(R.string.groups_alert_add_gamer_button_find, null)
                .setNegativeButton(R.string.groups_alert_add_gamer_button_cancel, null);
        builder.setView(addGamerView);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findGamer();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private void findGamer() {
        Log.d(TAG, "findGamer");
        String email = editTextEmail.getText().toString().trim();
        // Input that is empty after trimming starts no lookup.
        if (!email.isEmpty()) {
            presenter.addGamer(email, groupKey);
        }
    }

    @Override
    public void onUserFindSuccess(User user) {
        // The presenter has already added the gamer to the group.
        dismiss();
    }

    @Override
    public void onUserFindError() {
        editTextEmail.setError(getString(R.string.groups_message_user_find_error));
    }
}
