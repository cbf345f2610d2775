// Stand-in for the NetEase NIM UIKit's MessageFragment (this project's modified UIKit module): the team chat panel,
// shown as a dialog over the room. It shows the conversation it was given ("account", "type"); the messages
// themselves are not kept in this stand-in.
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MessageFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        title.setText(getArguments() == null ? "" : getArguments().getString("account"));
        return title;
    }
}
