/*
 * Shows the piece placement instructions page. onCreateView inflates its layout and passes it to
 * setupView, which changes nothing, so the page appears exactly as inflated.
 */
package com.selsadex.chromino.instructions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsadex.chromino.R;

public class PlacementOfPiecesInstructionsFragment extends Fragment {

	/**
	 * No activity is attached while fields initialise, so this starts null until setContext runs.
	 */
	Context context = getActivity();
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_instructions_placement_of_pieces, container, false);
		setupView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void setContext(Context context) {
		this.context = context;
	}

	private void setupView(View view) {
		
	}
	
}
