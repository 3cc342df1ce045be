package com.selsadex.chromino.instructions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsadex.chromino.R;
import com.selsadex.chromino.utils.Utils;

public class GameConfigurationInstructionsFragment extends Fragment {

	/**
	 * getActivity() is null before the fragment is attached, so this starts null until setContext
	 * or onCreateView supplies the activity.
	 */
	Context context = getActivity();
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A page the system restored may have missed setContext, so it takes its activity here.
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_instructions_game_configuration, container, false);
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

		ImageView imageView7 = (ImageView)view.findViewById(R.id.imageView7);
		
		ViewGroup.LayoutParams layoutParamsView = view.getLayoutParams();
		ViewGroup.LayoutParams layoutParamsImageView7 = imageView7.getLayoutParams();
		
		int widthParent = 0;

		// With no fixed width on the root, the width comes from the screen width minus 20dp, which
		// needs context.
		if (layoutParamsView.width <= 0) {
			//Sin ancho definido: se calcula a partir del ancho de la pantalla.
			final double PROPORCION_RECYCLER_VIEW = 1;

			int dp = context.getResources().getConfiguration().screenWidthDp-20;
			widthParent = (int) (Utils.dpToPx(context, dp) * PROPORCION_RECYCLER_VIEW);
		} else {
			widthParent = layoutParamsView.width;

		}
		
		// Square image, with the height equal to the width.
		layoutParamsImageView7.height = widthParent;
		
		imageView7.setLayoutParams(layoutParamsImageView7);
		
	}
}
