/*
 * Builds events that act once through the controller's view: a scroll event jumps to its page, a
 * reset clears the whole page cache, and either one then redraws.
 */
package com.almetix.iapppdf.core;

import android.graphics.RectF;

import com.almetix.iapppdf.common.cache.CacheManager;

/** View events: reset (pages changed, draw them anew) and scroll to a page. */
public class EventPool {

	public static class Event {
		private final AbstractViewController controller;
		private final int scrollToPage;

		Event(AbstractViewController controller, int scrollToPage) {
			this.controller = controller;
			this.scrollToPage = scrollToPage;
		}

		public Event process() {
			// A negative page marks a reset, which is what newEventReset creates.
			if (scrollToPage >= 0) {
				controller.base.jumpToPage(scrollToPage, 0, 0, false);
			} else {
				CacheManager.clear();
			}
			controller.base.getView().redrawView();
			return this;
		}

		public Event processPage(int index) {
			CacheManager.clearPage(index);
			controller.base.getView().redrawView();
			return this;
		}

		public void release() {
		}
	}

	public static Event newEventReset(AbstractViewController controller, RectF area, boolean clearPages) {
		// area and clearPages are not read, so every reset clears all cached pages.
		return new Event(controller, -1);
	}

	public static Event newEventScrollTo(AbstractViewController controller, int page) {
		return new Event(controller, page);
	}
}
