/*
 * Keeps a fixed set of optional fallback ad networks in static slots and forwards activity
 * created, resumed and stopped events to whichever slots are non-null. As a FallbackListener it
 * also searches for the next network when given a scroll view, then binds that network and hands
 * it its view. Every slot starts null, and this class only ever assigns leadBoltNetwork, lazily
 * inside loadNextNetwork. fallbackIndex is the shared cascade position: loadNextNetwork increments
 * it before each search and resetFallbackIndex puts it back to 0. All state is static, so every
 * instance shares one position and one set of networks.
 */
package com.mivorio.dev128364.app320606;

import android.app.Activity;
import android.view.View;

public final class FallbackAdManager implements FallbackListener {

    @Override
    public final void loadNextNetwork(View scrollView) {
	    // A null scrollView makes the call a no-op and leaves fallbackIndex unchanged.
	    if (scrollView != null) {
		        // Move on to the next fallback slot.
		        ++fallbackIndex;
		        AdNetwork network = null;

		        // Only LeadBolt is left in the cascade, and only in debug mode.
		        for (int index = fallbackIndex; index <= maxFallbackIndex; index++) {
		            // A slot is taken only when debugEnabled is true and index equals -1. With
		            // debugEnabled false the first test is true for every index, so each pass
		            // continues and network stays null. From the initial 0 the increment gives 1,
		            // and indexes 1 through 7 are each skipped.
		            if (!debugEnabled || index != -1) {
		                continue;
		            }

		            // Created on first use and reused afterwards, so later lifecycle calls reach
		            // this same instance.
		            if (leadBoltNetwork == null) {
		                leadBoltNetwork = new LeadBoltNetwork();
		            }
		            network = leadBoltNetwork;
		            break;
		        }

            // Bind the chosen network and hand it its view.
            if (network != null) {
                // host and shown are set before the view lookup, so they hold even when no view is
                // found.
                network.host = this;
                network.shown = true;

                if(network != null){
	                // Looks up the network's layout id inside scrollView; onViewInflated runs only
	                // when that lookup returns a view.
	                View view = ViewUtils.findView(scrollView, network.getLayoutId());
	                if(view != null){
	                	network.onViewInflated(view);
	                }
                }
            }
	    }
	}

    /**
     * AdManager.onActivityStarted calls this, so created networks get onActivityCreated on every
     * activity start. Slots are visited in declaration order with leadBoltNetwork between the
     * fifth and sixth, and null slots are skipped.
     */
    static void onActivityCreated(Activity activity) {
        if (firstNetwork != null) {
            firstNetwork.onActivityCreated(activity);
        }

        if (secondNetwork != null) {
            secondNetwork.onActivityCreated(activity);
        }

        if (thirdNetwork != null) {
            thirdNetwork.onActivityCreated(activity);
        }

        if (fourthNetwork != null) {
            fourthNetwork.onActivityCreated(activity);
        }

        if (fifthNetwork != null) {
            fifthNetwork.onActivityCreated(activity);
        }

        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityCreated(activity);
        }

        if (sixthNetwork != null) {
            sixthNetwork.onActivityCreated(activity);
        }

        if (seventhNetwork != null) {
            seventhNetwork.onActivityCreated(activity);
        }

        if (eighthNetwork != null) {
            eighthNetwork.onActivityCreated(activity);
        }

        if (ninthNetwork != null) {
            ninthNetwork.onActivityCreated(activity);
        }

        if (tenthNetwork != null) {
            tenthNetwork.onActivityCreated(activity);
        }

        if (eleventhNetwork != null) {
		    eleventhNetwork.onActivityCreated(activity);
		}

		if (twelfthNetwork != null) {
			twelfthNetwork.onActivityCreated(activity);
		}
    }

    // Only reads each created network; nothing is released here.
    static void releaseNetworks() {

        // AdManager.onPause calls this before AdNetworkSelector.onPause.
        if (firstNetwork != null) {
            FirstFallbackNetwork network = firstNetwork;
        }

        if (secondNetwork != null) {
            SecondFallbackNetwork network = secondNetwork;
        }

        if (thirdNetwork != null) {
            ThirdFallbackNetwork network = thirdNetwork;
        }

        if (fourthNetwork != null) {
            NoAdNetworkA network = fourthNetwork;
        }

        if (fifthNetwork != null) {
            FifthFallbackNetwork network = fifthNetwork;
        }

        if (leadBoltNetwork != null) {
            LeadBoltNetwork network = leadBoltNetwork;
        }

        if (sixthNetwork != null) {
            SixthFallbackNetwork network = sixthNetwork;
        }

        if (seventhNetwork != null) {
            NoAdNetworkC network = seventhNetwork;
        }

        if (eighthNetwork != null) {
            EighthFallbackNetwork network = eighthNetwork;
        }

        if (ninthNetwork != null) {
            NoAdNetworkD network = ninthNetwork;
        }

        if (tenthNetwork != null) {
            TenthFallbackNetwork network = tenthNetwork;
        }

        if (eleventhNetwork != null) {
            NoAdNetworkB network = eleventhNetwork;
        }

        if (twelfthNetwork != null) {
			TwelfthFallbackNetwork network = twelfthNetwork;
		}
    }

    /**
     * Same slot order and null checks as onActivityCreated; AdManager.onActivityResumed calls it
     * before the selector and the other managers.
     */
    static void onActivityResumed(Activity activity) {
        if (firstNetwork != null) {
            firstNetwork.onActivityResumed(activity);
        }

        if (secondNetwork != null) {
            secondNetwork.onActivityResumed(activity);
        }

        if (thirdNetwork != null) {
            thirdNetwork.onActivityResumed(activity);
        }

        if (fourthNetwork != null) {
            fourthNetwork.onActivityResumed(activity);
        }

        if (fifthNetwork != null) {
            fifthNetwork.onActivityResumed(activity);
        }

        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityResumed(activity);
        }

        if (sixthNetwork != null) {
            sixthNetwork.onActivityResumed(activity);
        }

        if (seventhNetwork != null) {
            seventhNetwork.onActivityResumed(activity);
        }

        if (eighthNetwork != null) {
            eighthNetwork.onActivityResumed(activity);
        }

        if (ninthNetwork != null) {
            ninthNetwork.onActivityResumed(activity);
        }

        if (tenthNetwork != null) {
            tenthNetwork.onActivityResumed(activity);
        }

        if (eleventhNetwork != null) {
		    eleventhNetwork.onActivityResumed(activity);
		}

		if (twelfthNetwork != null) {
			twelfthNetwork.onActivityResumed(activity);
		}

    }

    /**
     * Empty, so the call AdManager.startSession makes here changes nothing.
     */
    static void onDestroy() {
    }

    /**
     * Forwards the stop event with the same slot order and null checks as onActivityResumed.
     */
    static void onActivityStopped(Activity activity) {
        if (firstNetwork != null) {
            firstNetwork.onActivityStopped(activity);
        }

        if (secondNetwork != null) {
            secondNetwork.onActivityStopped(activity);
        }

        if (thirdNetwork != null) {
            thirdNetwork.onActivityStopped(activity);
        }

        if (fourthNetwork != null) {
            fourthNetwork.onActivityStopped(activity);
        }

        if (fifthNetwork != null) {
            fifthNetwork.onActivityStopped(activity);
        }

        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityStopped(activity);
        }

        if (sixthNetwork != null) {
            sixthNetwork.onActivityStopped(activity);
        }

        if (seventhNetwork != null) {
            seventhNetwork.onActivityStopped(activity);
        }

        if (eighthNetwork != null) {
            eighthNetwork.onActivityStopped(activity);
        }

        if (ninthNetwork != null) {
            ninthNetwork.onActivityStopped(activity);
        }

        if (tenthNetwork != null) {
            tenthNetwork.onActivityStopped(activity);
        }

        if (eleventhNetwork != null) {
			eleventhNetwork.onActivityStopped(activity);
		}

		if (twelfthNetwork != null) {
			twelfthNetwork.onActivityStopped(activity);
		}

    }

    @Override
    public final void resetFallbackIndex() {
        fallbackIndex = 0;
    }
	
	/**
	 * Compile-time false, so the search in loadNextNetwork passes over every index.
	 */
	private static final boolean debugEnabled = false;
	private static final boolean testMode = false;
    /**
     * Cascade position shared by all instances; only loadNextNetwork and resetFallbackIndex change
     * it.
     */
    private static int fallbackIndex = 0;
    /**
     * Network slots stay null until assigned, which is why each lifecycle method checks every slot
     * before calling it.
     */
    private static FirstFallbackNetwork firstNetwork = null;
    private static int firstIndex = -1;
    private static SecondFallbackNetwork secondNetwork = null;
    private static int secondIndex = -1;
    private static ThirdFallbackNetwork thirdNetwork = null;
    private static int thirdIndex = -1;
    private static NoAdNetworkA fourthNetwork = null;
    private static int fourthIndex = -1;
    private static FifthFallbackNetwork fifthNetwork = null;
    private static int fifthIndex = -1;
    /**
     * The only slot this class assigns, lazily in loadNextNetwork.
     */
    private static LeadBoltNetwork leadBoltNetwork = null;
	private static int leadBoltIndex = 0;
    private static SixthFallbackNetwork sixthNetwork = null;
    private static int sixthIndex = -1;
    private static NoAdNetworkC seventhNetwork = null;
    private static int seventhIndex = -1;
    private static EighthFallbackNetwork eighthNetwork = null;
    private static int eighthIndex = -1;
    private static NoAdNetworkD ninthNetwork = null;
    private static int ninthIndex = -1;


    private static TenthFallbackNetwork tenthNetwork = null;
    private static int tenthIndex = -1;

    private static NoAdNetworkB eleventhNetwork = null;
    private static int eleventhIndex = -1;

    private static TwelfthFallbackNetwork twelfthNetwork = null;
    private static int twelfthIndex = -1;
	
	private static int thirteenthIndex = -1;

	private static int fourteenthIndex = -1;
    private static int fifteenthIndex = -1;
	private static int sixteenthIndex = -1;

	private static int seventeenthIndex = -1;
	private static int eighteenthIndex = -1;
	private static int nineteenthIndex = -1;
	private static int twentiethIndex = -1;
	private static int twentyFirstIndex = -1;
	private static int twentySecondIndex = -1;
	private static int twentyThirdIndex = -1;
	private static int twentyFourthIndex = -1;
	private static int twentyFifthIndex = -1;
	
    private static boolean fallbackStarted = false;
    /**
     * Math.max(0, 7) while debugEnabled is false, so 7; with it true, Math.max(1, 7) is still 7.
     */
    private static final int maxFallbackIndex = Math.max(debugEnabled ? 1 : 0, 7);
}
