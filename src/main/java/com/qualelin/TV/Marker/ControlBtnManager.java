/*
 * Places ControlBtn views inside the TrueVision container and gives them one shared listener.
 */
package com.qualelin.TV.Marker;

import android.view.View;

import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.listener.TouchViewListener;

import java.util.ArrayList;

public class ControlBtnManager {

	private TrueVision trueVision;
	private ArrayList<ControlBtn> controlBtns;

	public ControlBtnManager(TrueVision truevision) {
		trueVision = truevision;
		controlBtns = new ArrayList<ControlBtn>();
	}

	/**
	 * Adds the buttons to the view if needed, positions them by their scale and offset and brings them to the front.
	 */
	public void layoutControlBtns() {
		ArrayList<ControlBtn> tempControlBtns = new ArrayList<ControlBtn>();
		int controlBtnsSize = controlBtns.size();
		for (int i = 0; i < controlBtnsSize; i++) {
			ControlBtn controlBtn = controlBtns.get(i);
			double xScale = controlBtn.getxScale();
			double yScale = controlBtn.getyScale();
			double showWidth = controlBtn.getShowWidth();
			double showHeight = controlBtn.getShowHeight();
			double offsetx = controlBtn.getOffsetX();
			double offsety = controlBtn.getOffsetY();
			// Adding only when the button is not already this container's child lets layout run
			// repeatedly without re-adding it.
			if (controlBtn.getParent() != trueVision) {
				trueVision.addView(controlBtn);
			}
			// For example, xScale 0.9 with a 1000-pixel-wide container and offsetX -20 gives left
			// 880, and a showWidth of 60 puts the right edge at 940. The casts truncate toward
			// zero.
			double realx = xScale * trueVision.getWidth() + offsetx;
			double realy = yScale * trueVision.getHeight() + offsety;
			tempControlBtns.add(controlBtn);
			controlBtn.layout((int) (realx), (int) (realy), (int) (realx + showWidth), (int) (realy + showHeight));
		}
		// Raising happens only after all buttons are laid out. Each bringToFront moves a button to
		// the top, so they end up stacked in list order with the last one uppermost.
		int size = tempControlBtns.size();
		for (int i = 0; i < size; i++) {
			View controlBtn = tempControlBtns.get(i);
			controlBtn.bringToFront();
		}
	}

	/**
	 * Only buttons already in the list receive it. Passing null stops their callbacks, because
	 * ControlBtn checks for null.
	 */
	public void setListener(final TouchViewListener touchViewListener) {
		int controlBtnsSize = controlBtns.size();
		for (int i = 0; i < controlBtnsSize; i++) {
			ControlBtn controlBtn = controlBtns.get(i);
			controlBtn.listener = touchViewListener;
		}
	}
}
