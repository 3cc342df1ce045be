/*
 * Shows the chromino rules page of the instructions pager. onCreateView takes the activity as
 * context, inflates the layout and then sizes four images in setupView. Each image gets a height
 * of half the available width. That width is the root's layout width or, when that is not a fixed
 * size, the screen width less 20 dp.
 */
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

public class ChrominoRulesInstructionsFragment extends Fragment {

	Context context;
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A page the system restored may have missed setContext, so it takes its activity here.
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_instructions_chromino_rules, container, false);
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

	/**
	 * The screen width is read through context, which onCreateView sets before this runs.
	 */
	private void setupView(View view) {
		
		ImageView imageView0 = (ImageView)view.findViewById(R.id.imageView0);
		ImageView imageView1 = (ImageView)view.findViewById(R.id.imageView1);
		ImageView imageView3 = (ImageView)view.findViewById(R.id.imageView3);
		ImageView imageView5 = (ImageView)view.findViewById(R.id.imageView5);

		ViewGroup.LayoutParams layoutParamsView = view.getLayoutParams();
		ViewGroup.LayoutParams layoutParamsImageView0 = imageView0.getLayoutParams();
		ViewGroup.LayoutParams layoutParamsImageView1 = imageView1.getLayoutParams();
		ViewGroup.LayoutParams layoutParamsImageView3 = imageView3.getLayoutParams();
		ViewGroup.LayoutParams layoutParamsImageView5 = imageView5.getLayoutParams();

		int widthParent = 0;

		// MATCH_PARENT and WRAP_CONTENT are negative constants, so any width that is not a fixed
		// pixel size takes the screen-based branch.
		if (layoutParamsView.width <= 0) {
			//Sin ancho definido: se calcula a partir del ancho de la pantalla.
			final double PROPORCION_RECYCLER_VIEW = 1;

			// Example: a screen 360 dp wide gives 340 dp, which is converted to pixels. The factor
			// of 1 below leaves that value unchanged before it is cast to int.
			int dp = context.getResources().getConfiguration().screenWidthDp-20;
			widthParent = (int) (Utils.dpToPx(context, dp) * PROPORCION_RECYCLER_VIEW);
		} else {
			widthParent = layoutParamsView.width;

		}
	
		// Integer division truncates, so a width of 1021 px gives images 510 px tall.
		layoutParamsImageView0.height = widthParent/2;
		layoutParamsImageView1.height = widthParent/2;
		layoutParamsImageView3.height = widthParent/2;
		layoutParamsImageView5.height = widthParent/2;
		
		// Setting the params back makes each image request a new layout with its changed height.
		imageView0.setLayoutParams(layoutParamsImageView0);
		imageView1.setLayoutParams(layoutParamsImageView1);
		imageView3.setLayoutParams(layoutParamsImageView3);
		imageView5.setLayoutParams(layoutParamsImageView5);
		
	}
	
}
