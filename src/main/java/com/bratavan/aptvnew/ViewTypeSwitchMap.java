/*
 * Maps each Common.ViewType ordinal to a case number: 1 for Recommandation, 2 for Carousel, 3 for
 * Movies, and 0 for the rest. Each entry is guarded, so a missing constant just leaves its slot at
 * 0.
 */
package com.bratavan.aptvnew;

import com.symetia.utils.Common;

final class ViewTypeSwitchMap {
	static final int[] $SwitchMap$com$platfrom$utils$Common$ViewType = new int[Common.ViewType.values().length];

	static {
		try {
			$SwitchMap$com$platfrom$utils$Common$ViewType[Common.ViewType.Recommandation.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$platfrom$utils$Common$ViewType[Common.ViewType.Carousel.ordinal()] = 2;
		} catch (NoSuchFieldError e2) {
		}
		try {
			$SwitchMap$com$platfrom$utils$Common$ViewType[Common.ViewType.Movies.ordinal()] = 3;
		} catch (NoSuchFieldError e3) {
		}
	}
}
