/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which the registry does not serve. Only the
 * members the app calls. See README "Stand-ins".
 */
package com.app.hubert.guide.model;

/** How a highlight shows: the tip layout placed next to it. */
public class HighlightOptions {

    public RelativeGuide relativeGuide;

    public static class Builder {

        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
