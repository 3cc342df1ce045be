/*
 * Hosts the six instruction pages in a ViewPager with a scrollable TabLayout above it. On a fresh
 * start it creates each page fragment and hands it this activity through setContext. After
 * recreation it reuses the fragments the FragmentManager restored, matching them by exact class,
 * and creates only the missing ones. The six fragments and six titles then go to the pager adapter
 * by index, so their orders must match.
 */
package com.selsadex.chromino.instructions;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.selsadex.chromino.R;
import com.selsadex.chromino.user.adapters.GroupSectionsPagerAdapter;

public class Instructions0Activity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabs;

    /**
     * Each page is kept in its own field, so the restore loop can fill it by type and the null
     * checks below can tell which pages were not restored.
     */
    InitInstructionsFragment initInstructionsFragment;
    ChrominoRulesInstructionsFragment chrominoRulesInstructionsFragment;
    DominoRulesInstructionsFragment dominoRulesInstructionsFragment;
    PlacementOfPiecesInstructionsFragment placementOfPiecesInstructionsFragment;
    GameConfigurationInstructionsFragment gameConfigurationInstructionsFragment;
    MultigamerInstructionsFragment multigamerInstructionsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions0);

        // A non-null bundle means the activity is being recreated and the FragmentManager has
        // already re-added the pages it held, so those instances are reused rather than replaced.
        if	(savedInstanceState != null){ 
			
			//Se recorren los Fragmentos, asignando a cada uno su correspondiente clase.
			for(Fragment f : getSupportFragmentManager().getFragments()){
				// Entries in the list may be null, so they are skipped.
				if	(f != null){
					Class<? extends Fragment> className = f.getClass();			
					// Comparing classes with == matches only that exact type, not subclasses. A
					// fragment of any other class fails every test and is ignored.
					if(InitInstructionsFragment.class == className){
						initInstructionsFragment = (InitInstructionsFragment)f;
						// Restored fragments are new objects without the context set before, so
						// each one is given the recreated activity.
						initInstructionsFragment.setContext(this);
					}else{
						className = f.getClass();						
						if(ChrominoRulesInstructionsFragment.class == className){
							chrominoRulesInstructionsFragment = (ChrominoRulesInstructionsFragment)f;
							chrominoRulesInstructionsFragment.setContext(this);
						}else{
							className = f.getClass();						
							if(DominoRulesInstructionsFragment.class == className){
								dominoRulesInstructionsFragment = (DominoRulesInstructionsFragment)f;
								dominoRulesInstructionsFragment.setContext(this);
							}else{
								className = f.getClass();						
								if(PlacementOfPiecesInstructionsFragment.class == className){
									placementOfPiecesInstructionsFragment = (PlacementOfPiecesInstructionsFragment)f;
									placementOfPiecesInstructionsFragment.setContext(this);
								}else{
									className = f.getClass();						
									if(GameConfigurationInstructionsFragment.class == className){
										gameConfigurationInstructionsFragment = (GameConfigurationInstructionsFragment)f;
										gameConfigurationInstructionsFragment.setContext(this);
									}else{
										className = f.getClass();						
										if(MultigamerInstructionsFragment.class == className){
											multigamerInstructionsFragment = (MultigamerInstructionsFragment)f;
											multigamerInstructionsFragment.setContext(this);
										}
									}
								}
							}
						}
					}
				}
			}
			// Pages the pager never created, or had detached, are not listed above; they get a new
			// fragment, which the pager asks for only when it holds none for that page.
			if(initInstructionsFragment == null){
				initInstructionsFragment = new InitInstructionsFragment();
			}
			if(chrominoRulesInstructionsFragment == null){
				chrominoRulesInstructionsFragment = new ChrominoRulesInstructionsFragment();
			}
			if(dominoRulesInstructionsFragment == null){
				dominoRulesInstructionsFragment = new DominoRulesInstructionsFragment();
			}
			if(placementOfPiecesInstructionsFragment == null){
				placementOfPiecesInstructionsFragment = new PlacementOfPiecesInstructionsFragment();
			}
			if(gameConfigurationInstructionsFragment == null){
				gameConfigurationInstructionsFragment = new GameConfigurationInstructionsFragment();
			}
			if(multigamerInstructionsFragment == null){
				multigamerInstructionsFragment = new MultigamerInstructionsFragment();
			}
			
		}else{
			
			//Se instancian los Fragmentos
			initInstructionsFragment = new InitInstructionsFragment();
			// Each page gets this activity before it is attached. The pages that size images
			// overwrite it with getActivity() once their views are created.
			initInstructionsFragment.setContext(this);
			chrominoRulesInstructionsFragment = new ChrominoRulesInstructionsFragment();
			chrominoRulesInstructionsFragment.setContext(this);
			dominoRulesInstructionsFragment = new DominoRulesInstructionsFragment();
			dominoRulesInstructionsFragment.setContext(this);
			placementOfPiecesInstructionsFragment = new PlacementOfPiecesInstructionsFragment();
			placementOfPiecesInstructionsFragment.setContext(this);
			gameConfigurationInstructionsFragment = new GameConfigurationInstructionsFragment();
			gameConfigurationInstructionsFragment.setContext(this);
			multigamerInstructionsFragment = new MultigamerInstructionsFragment();
			multigamerInstructionsFragment.setContext(this);
		}
        
        // The position in this array is the page position, and the same index in titles names its
        // tab.
        Fragment[] fragments = {initInstructionsFragment,
        						chrominoRulesInstructionsFragment,
        						dominoRulesInstructionsFragment,
        						placementOfPiecesInstructionsFragment,
        						gameConfigurationInstructionsFragment,
        						multigamerInstructionsFragment};    
        
        String[] titles = {	getString(R.string.instructions_activity_titles_title1),
        					getString(R.string.instructions_activity_titles_title2),
        					getString(R.string.instructions_activity_titles_title3),
        					getString(R.string.instructions_activity_titles_title4),
        					getString(R.string.instructions_activity_titles_title5),
        					getString(R.string.instructions_activity_titles_title6)};
        
        GroupSectionsPagerAdapter groupSectionsPagerAdapter =	new GroupSectionsPagerAdapter(getSupportFragmentManager(), fragments, titles);             
        
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(groupSectionsPagerAdapter); 
        viewPager.setCurrentItem(0);
        
        tabs = (TabLayout) findViewById(R.id.tabLayout);
        // The tabs are built from the adapter's page titles and follow the pager's position in
        // both directions.
        tabs.setupWithViewPager(viewPager);
        // Scrollable mode lets the six titles keep their natural width and scroll sideways instead
        // of being squeezed into the screen width.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void setupView() {
    
    }

}
