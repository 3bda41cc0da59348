/*
 * Bundles four untyped lists and passes them in the same order to renderer.setArrowData when run.
 * The arrow data can therefore be set from a queued Runnable. The lists are kept by reference, not
 * copied.
 */
package com.qualelin.panorama.frame;

import java.util.List;

class SetListsTask implements Runnable {

    final List firstList;
    final List secondList;
    final List thirdList;
    final List fourthList;
    final PLSurfaceView surfaceView;

    SetListsTask(PLSurfaceView view, List first, List second, List third, List fourth) {
        surfaceView = view;
        firstList = first;
        secondList = second;
        thirdList = third;
        fourthList = fourth;
    }

    @Override
    public void run() {
        surfaceView.renderer.setArrowData(firstList, secondList, thirdList, fourthList);
    }
}
