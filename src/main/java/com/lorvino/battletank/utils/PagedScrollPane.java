package com.lorvino.battletank.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A horizontal row of pages that settles on the nearest page when a drag or a fling ends.
 */
public class PagedScrollPane extends ScrollPane {

    private final Table content = new Table();
    private boolean wasScrolling = false;

    public PagedScrollPane() {
        // Field initialisers run only after super() returns, so content cannot be passed to the
        // constructor and is attached here instead.
        super(null);
        setActor(content);
    }

    public void addPage(Actor page) {
        content.add(page).expandY().fillY();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The flag latches while any scroll is in progress, so the snap runs once, on the first
        // frame after it ends.
        if (isPanning() || isDragging() || isFlinging()) {
            wasScrolling = true;
        } else if (wasScrolling) {
            wasScrolling = false;
            Actor page = getCurrentPage();
            // Centres the page in the view. For example, a page at x 800 and 400 wide in a view
            // 300 wide gives scrollX 850.
            setScrollX(page.getX() + (page.getWidth() - getWidth()) / 2);
        }
    }

    /**
     * The page whose centre is nearest the centre of the view; null only when there is no page.
     */
    public Actor getCurrentPage() {
        Actor current = null;
        float viewCenter = getScrollX() + getWidth() / 2;
        float nearest = Float.MAX_VALUE;
        for (Actor page : content.getChildren()) {
            float distance = Math.abs(page.getX() + page.getWidth() / 2 - viewCenter);
            // Strict comparison: on a tie the page added first wins.
            if (distance < nearest) {
                nearest = distance;
                current = page;
            }
        }
        return current;
    }
}
