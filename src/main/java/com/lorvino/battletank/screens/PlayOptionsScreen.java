/*
 * Builds the pre-game menu where the player swipes through the non-enemy tanks, picks an unlocked
 * objective and starts a match. The constructor prepares the model lists and the shared slider
 * style; show() then builds the stage: background, back button, the paged tank pane, the
 * objectives table, the start/unlock row and a hidden lock overlay. A repeating timer task
 * animates whichever tank image render() marks as selected, and render() also toggles the lock
 * overlay and the start button whenever the visible page changes. Starting a match goes through a
 * dialog first: the OK callback on desktop, or the IAP manager's notice dialog elsewhere, switches
 * to PlayGameScreen. dispose() stops the timer before releasing the seven profile atlases it reads
 * from.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.lorvino.battletank.BattleTank;
import com.lorvino.battletank.entities.ModelFactory;
import com.lorvino.battletank.entities.ObjectiveModel;
import com.lorvino.battletank.entities.TankModel;
import com.lorvino.battletank.services.IAPManager;
import com.lorvino.battletank.services.MusicManager;
import com.lorvino.battletank.services.Profile;
import com.lorvino.battletank.services.SoundManager;
import com.lorvino.battletank.utils.Constants;
import com.lorvino.battletank.utils.PagedScrollPane;

import java.util.Locale;

public class PlayOptionsScreen extends BaseScreen {

    /**
     * Caller id passed to displayOKDialog from the start button; onOKButtonClicked only opens the
     * game screen when it sees this id, so other OK dialogs do nothing here.
     */
    private static final int DISPLAY_OBJ_CALLERID = 1;

    /**
     * Page of the tank pane last seen by render(); compared by reference to detect a swipe, then
     * read by the start button to pick the tank model by the page's name.
     */
    private Actor selectedTank;
    private Array<TankModel> tankArray;
    private PagedScrollPane tankListScrollPane;

    /**
     * Animation frame shown for the selected tank, running 1 to 19 and turned into the four-digit
     * region key below.
     */
    private int currentFrame = 1;
    private String currentAtlasKey = new String("0001") ;
    /**
     * Atlas and image pair the timer task animates; render() swaps both together so the frames
     * always come from the atlas that matches the image.
     */
    private TextureAtlas selectedTankAtlas;
    private Image selectedTankImage;
    private TextureAtlas tigerAtlas;
    private Image tigerImage;
    private TextureAtlas terminatorAtlas;
    private Image terminatorImage;
    private TextureAtlas hulkAtlas;
    private Image hulkImage;
    private TextureAtlas steamerAtlas;
    private Image steamerImage;
    private TextureAtlas thunderAtlas;
    private Image thunderImage;
    private TextureAtlas fireboltAtlas;
    private Image fireboltImage;
    private TextureAtlas konquerorAtlas;
    private Image konquerorImage;
    private TextButton startButton;
    private Image lockedImage;

    private final Profile profile;

    private Array<ObjectiveModel> objectiveArray;
    private Array<Image> objectiveImages;
    private Array<Label> objectiveLabels;

    private Slider.SliderStyle sliderStyle;

    /**
     * Position of the profile's current objective in ObjectiveModel.values(); stays 0 if no name
     * matches, and getObjectivesTable greys out the entry at this index.
     */
    private int currentObjectiveModelIndex = 0;

    private float widestPageMinWidth = 0f;

    /**
     * Runs every 0.1 s once scheduled, so a full 19-frame loop takes 1.9 s. Only the image held in
     * selectedTankImage is updated, so a tank swiped away keeps whatever frame it last showed.
     */
    private Timer.Task updateImageTask = new Timer.Task() {
        @Override
        public void run() {
            currentFrame++;
            // Wraps after the last frame, e.g. frame 19 becomes 20, resets to 1 and is formatted
            // as "0001".
            if (currentFrame > 19) {
                currentFrame = 1;
            }
            currentAtlasKey =  String.format("%04d", currentFrame);
            selectedTankImage.setDrawable(new TextureRegionDrawable(selectedTankAtlas.findRegion(currentAtlasKey)));
        }
    };

    /**
     * Shared by every objective checkbox image and title; the listener actor's name is the
     * ObjectiveModel name, which keys the profile's objectives map and ModelFactory.
     */
    private ClickListener objectiveClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // A profile value of 1 marks the objective as available; any other value makes the
            // click silently do nothing.
            boolean enabled = profile.getObjectives().get(event.getListenerActor().getName()).intValue() == 1 ? true : false;
            if (enabled == false) {
                return;
            } else {
                game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
                game.getVibrateManager().vibrate();
                game.setCurrentObjective(ModelFactory.getObjectiveModel(event.getListenerActor().getName()));
                // Resets every checkbox to full white, then greys the clicked one to 0.65 so
                // exactly one objective appears selected; names are matched ignoring case.
                for (Image i : objectiveImages) {
                    i.setColor(new Color(1f, 1f, 1f, 1f));
                    if (i.getName().equalsIgnoreCase(event.getListenerActor().getName())) {
                        i.setColor(new Color(0.65f, 0.65f, 0.65f, 1f));
                    }
                }
                // Same highlight rule for the titles, applied by changing the fontColor on each
                // label's style.
                for (Label l : objectiveLabels) {
                    l.getStyle().fontColor = new Color(1f, 1f, 1f, 1f);
                    if (l.getName().equalsIgnoreCase(event.getListenerActor().getName())) {
                        l.getStyle().fontColor = new Color(0.65f, 0.65f, 0.65f, 1f);
                    }
                }
            }
        }
    };

    /**
     * Does model and style setup only; stage actors are built later in show().
     */
    public PlayOptionsScreen(BattleTank game) {
        super(game);

        profile = game.getProfileManager().retrieveProfile();

        // Only player tanks become pages in the tank pane; enemy models are filtered out here.
        tankArray = new Array<TankModel>();
        for (TankModel t : TankModel.values()) {
            if (!t.isEnemyTank()) {
                tankArray.add(t) ;
            }
        }

        objectiveArray = new Array<ObjectiveModel>();
        String unmetObjective = profile.getCurrentObjective();
        int i = 0;
        // Keeps every objective in declaration order, so index i here matches the score slot and
        // row position used in getObjectivesTable. When the profile's current objective is found,
        // it is also set on the game and the tank defaults to TIGER; if none matches, the game's
        // objective is left as it was.
        for (ObjectiveModel o : ObjectiveModel.values()) {
            if (o.name().equalsIgnoreCase(unmetObjective)) {
                currentObjectiveModelIndex = i;
                game.setCurrentObjective(ModelFactory.getObjectiveModel(profile.getCurrentObjective()));
                game.setUserTankModel(TankModel.TIGER);
            }
            objectiveArray.add(o);
            i++;
        }

        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("slider_background");
        Drawable sliderBackgroundDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("slider_foreground");
        Drawable sliderForegroundDrawable = new TextureRegionDrawable(atlastRegion);

        // Built once and reused by every stat slider; the background is the track and knobBefore
        // fills it up to the value.
        sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = sliderBackgroundDrawable;
        sliderStyle.knobBefore = sliderForegroundDrawable;

    }

    @Override
    public void show() {
        super.show();
        game.getMusicManager().play(MusicManager.BattleTankMusic.MENU) ;

        // Mipmapped texture with trilinear filtering where possible; WebGL always loads without
        // mipmaps, and other platforms fall back to the same if mipmap creation throws.
        Texture t = null;
        switch(Gdx.app.getType()) {
            case WebGL:
                t = new Texture(Gdx.files.internal("images/menu_background.jpg"), false) ;
                break;
            default:
                try {
                    t = new Texture(Gdx.files.internal("images/menu_background.jpg"), true);
                    t.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear);
                } catch(GdxRuntimeException e) {
                    t = new Texture(Gdx.files.internal("images/menu_background.jpg"), false) ;
                }
                break;
        }

        Image backgroundImage = new Image(t) ;
        // Registered in the inherited textures collection; the image is added first so all later
        // actors draw over it.
        textures.add(t);
        backgroundImage.setFillParent(true);
        stage.addActor(backgroundImage);

        Table table = super.getTable() ;
        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("back_button");
        Drawable backDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("back_button_pressed");
        Drawable backPressedDrawable = new TextureRegionDrawable(atlastRegion);
        Button backButton = new Button(getButtonStyle(backDrawable, backPressedDrawable));
        backButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
                game.getVibrateManager().vibrate();
                game.setScreen(new MainMenuScreen(game));
            }
        });
        // Row 1: the back button, pinned left; it returns to the main menu.
        table.add(backButton).padLeft(Constants.LayoutMargins.TOP_BUTTON_PADDING).padTop(Constants.LayoutMargins.TOP_BUTTON_PADDING).expandX().left();
        table.row();

        // Row 2: headings above the two halves; the second row of empty labels only enforces the
        // left, middle and right minimum widths so the columns line up with the rows below.
        Table temp1 = new Table();
        temp1.add(getLabel18("Swipe Select Tank")).expandX().center().padTop(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS);
        temp1.add(getLabel18("")).expandX();
        temp1.add(getLabel18("Click Select Objective")).expandX().center().padTop(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS);
        temp1.row();
        temp1.add(getLabel18("")).minWidth(Constants.LayoutMargins.LEFT_HALF_MIN_WIDTH);
        temp1.add(getLabel18("")).minWidth(Constants.LayoutMargins.MIDDLE_MARGIN_WIDTH);
        temp1.add(getLabel18("")).minWidth(Constants.LayoutMargins.RIGHT_HALF_MIN_WIDTH);
        table.add(temp1).expandX();
        table.row();

        // Row 3: tank pane on the left, a spacer, objectives on the right. Building the tank pane
        // here also loads the atlases and starts the animation timer.
        Table temp2 = new Table() ;
        temp2.add(getSelectTankTable()).minWidth(Constants.LayoutMargins.LEFT_HALF_MIN_WIDTH).center().expand();
        temp2.add(getLabel22("")).minWidth(Constants.LayoutMargins.MIDDLE_MARGIN_WIDTH);
        temp2.add(getObjectivesTable()).minWidth(Constants.LayoutMargins.RIGHT_HALF_MIN_WIDTH).center();
        table.add(temp2).expand().center();
        table.row();

        Table temp3 = new Table();
        startButton = new TextButton("Start", getTextButtonStyle42());
        startButton.setVisible(true);
        startButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
                game.getVibrateManager().vibrate();
                // Reads the page directly instead of relying on render(), so a tap in the same
                // frame as a swipe still uses the visible tank; a null page falls back to TIGER.
                selectedTank = tankListScrollPane.getCurrentPage();
                if (selectedTank == null) {
                    game.setUserTankModel(TankModel.TIGER);
                } else {
                    game.setUserTankModel(ModelFactory.getTankModel(selectedTank.getName()));
                }

                // Desktop uses the inherited OK dialog, whose OK leads to onOKButtonClicked; other
                // platforms use the IAP manager's notice dialog, whose yes callback starts the
                // game.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    displayOKDialog("Objective",game.getCurrentObjective().getDescription(), DISPLAY_OBJ_CALLERID);
                } else {
                    showConfirmDialog(game.getCurrentObjective().getDescription());
                }
            }
        });

        // Row 4: the purchase button appears only while the premium unlock is missing; otherwise
        // an empty label keeps the left column width so Start stays on the right.
        if (!game.getProfileManager().retrieveProfile().isPremiumVersionUnlocked()) {
            TextButton unlockButton = new TextButton("Unlock All", getTextButtonStyle42());
            unlockButton.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    game.getSoundManager().play(SoundManager.BattleTankSound.CLICK);
                    game.getVibrateManager().vibrate();
                    game.getIapManager().purchaseSKU("unlock_premium");
                }
            });
            temp3.add(unlockButton).minWidth(Constants.LayoutMargins.LEFT_HALF_MIN_WIDTH).padBottom(Constants.LayoutMargins.TOP_BUTTON_PADDING);
        } else {
            temp3.add(getLabel22("")).minWidth(Constants.LayoutMargins.LEFT_HALF_MIN_WIDTH);
        }
        temp3.add(getLabel22("")).minWidth(Constants.LayoutMargins.MIDDLE_MARGIN_WIDTH);
        temp3.add(startButton).minWidth(Constants.LayoutMargins.RIGHT_HALF_MIN_WIDTH).padBottom(Constants.LayoutMargins.TOP_BUTTON_PADDING);
        table.add(temp3).minHeight(Constants.LayoutMargins.BOTTOM_MIN_HEIGHT);

        // Lock overlay shown by render() over locked tanks. It sits nine option margins from the
        // left and is centred on the screen height, and is added last so it draws above the table.
        atlastRegion = getAtlas().findRegion("locked");
        Drawable imageDrawable = new TextureRegionDrawable(atlastRegion);
        lockedImage = new Image(imageDrawable, Scaling.fit);
        lockedImage.setVisible(false);
        lockedImage.setPosition(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS*9, Gdx.graphics.getHeight()/2 - lockedImage.getHeight()/2);
        stage.addActor(lockedImage);
    }

    /**
     * The message is the objective description; only the yes callback does anything, opening the
     * game screen.
     */
    private void showConfirmDialog(String message) {
        game.getIapManager().showNoticeDialogWithOKButton(message,
                new IAPManager.DialogResponseListener() {
                    @Override
                    public void onYesButtonClicked() {
                        game.setScreen(new PlayGameScreen(game));
                    }

                    @Override
                    public void onNoButtonClicked() {
                        //nothing to do
                    }
                }
        );

    }

    /**
     * Loads the first frame ("0001") of each tank's profile atlas into an image scaled to fit.
     * These atlases are owned by this screen and released in dispose().
     */
    private PagedScrollPane getTankListScrollPane() {
        PagedScrollPane scroll = new PagedScrollPane();
        scroll.setFlingTime(0.1f);
        scroll.setScrollingDisabled(false, true);

        TextureAtlas.AtlasRegion atlastRegion;
        Drawable drawable ;

        fireboltAtlas = new TextureAtlas(Gdx.files.internal("images/fireboltprofile.pack"));
        atlastRegion = fireboltAtlas.findRegion("0001");
        drawable = new TextureRegionDrawable(atlastRegion);
        fireboltImage = new Image(drawable);
        fireboltImage.setScaling(Scaling.fit);
        hulkAtlas = new TextureAtlas(Gdx.files.internal("images/magnumprofile.pack"));
        atlastRegion = hulkAtlas.findRegion("0001");
        drawable = new TextureRegionDrawable(atlastRegion);
        hulkImage = new Image(drawable);
        hulkImage.setScaling(Scaling.fit);
        konquerorAtlas = new TextureAtlas(Gdx.files.internal("images/konquerorprofile.pack"));
        atlastRegion = konquerorAtlas.findRegion("0001");
        drawable = new TextureRegionDrawable(atlastRegion);
        konquerorImage = new Image(drawable);
        konquerorImage.setScaling(Scaling.fit);
        steamerAtlas = new TextureAtlas(Gdx.files.internal("images/steamerprofile.pack"));
        atlastRegion = steamerAtlas.findRegion("0001");
        drawable = new TextureRegionDrawable(atlastRegion);
        steamerImage = new Image(drawable);
        steamerImage.setScaling(Scaling.fit);
        terminatorAtlas = new TextureAtlas(Gdx.files.internal("images/terminatorprofile.pack"));
        atlastRegion = terminatorAtlas.findRegion("0001");
        drawable = new TextureRegionDrawable(atlastRegion);
        terminatorImage = new Image(drawable);
        terminatorImage.setScaling(Scaling.fit);
        thunderAtlas = new TextureAtlas(Gdx.files.internal("images/thunderprofile.pack"));
        atlastRegion = thunderAtlas.findRegion("0001");
        drawable = new TextureRegionDrawable(atlastRegion);
        thunderImage = new Image(drawable);
        thunderImage.setScaling(Scaling.fit);
        tigerAtlas = new TextureAtlas(Gdx.files.internal("images/tigerprofile.pack"));
        atlastRegion = tigerAtlas.findRegion("0001");
        drawable = new TextureRegionDrawable(atlastRegion);
        tigerImage = new Image(drawable);
        tigerImage.setScaling(Scaling.fit);

        Label tankNameLabel ;
        Table temp;
        // One page per player tank: name across two columns, the tank image, then its stats. A
        // tank model with no branch below gets a page with no image.
        for (TankModel t : tankArray) {
            temp=new Table();
            temp.pad(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS*2);

            tankNameLabel = getLabel22(t.getName());
            temp.add(tankNameLabel).top().center().colspan(2);
            temp.row();

            if (t == TankModel.TIGER) {
                temp.add(tigerImage).fill().center();
            } else if (t == TankModel.TERMINATOR) {
                temp.add(terminatorImage).fill().center();
            } else if (t == TankModel.HULK) {
                temp.add(hulkImage).fill().center();
            } else if (t == TankModel.STEAMER) {
                temp.add(steamerImage).fill().center();
            } else if (t == TankModel.THUNDER) {
                temp.add(thunderImage).fill().center();
            } else if (t == TankModel.FIREBOLT) {
                temp.add(fireboltImage).fill().center();
            } else if (t == TankModel.KONQUEROR) {
                temp.add(konquerorImage).fill().center();
            }
            temp.row();

            temp.add(getTankStatsTable(t)).center().expandX();

            // Keeps the largest minimum width seen among the pages built so far.
            widestPageMinWidth = widestPageMinWidth > temp.getMinWidth() ? widestPageMinWidth : temp.getMinWidth();
            // The page name is the enum name; ModelFactory.getTankModel and the profile's tank map
            // are looked up by it later.
            temp.setName(t.name());
            scroll.addPage(temp);
        }

        // TIGER is animated first. These must be set before the task is scheduled, because the
        // task dereferences them on its first run.
        selectedTankAtlas = tigerAtlas;
        selectedTankImage = tigerImage;

        // Captured now so render() only reacts once the current page differs from this one.
        selectedTank = scroll.getCurrentPage();

        // No initial delay, repeating every 0.1 s; cancelled in dispose().
        Timer.schedule(updateImageTask,0,0.1f);

        return scroll;
    }

    /**
     * Assigns tankListScrollPane as a side effect; render() and the start button read that field,
     * so this must run in show() before either is used.
     */
    private Table getSelectTankTable() {
        Table temp = new Table();
        tankListScrollPane = getTankListScrollPane();
        temp.add(tankListScrollPane);
        return temp;
    }

    /**
     * Read-only stat row: a label, a percentage and a disabled, untouchable slider. The value is
     * expected in 0..1, e.g. 0.75 prints "75%" and fills three quarters of the slider; Locale.US
     * keeps the number format the same on all devices.
     */
    private Table getParameterTable(String label, float value) {
        Table tempTable = new Table();
        tempTable.add(getLabel18(label)).left().expandX();
        Label paramLabel = getLabel18(String.format(Locale.US, "%1.0f%%",value*100));
        tempTable.add(paramLabel).right().padLeft(Constants.LayoutMargins.TOP_BUTTON_PADDING);
        tempTable.row();
        Slider paramSlider = new Slider(0,1,0.01f,false, sliderStyle) ;
        paramSlider.setTouchable(Touchable.disabled);
        paramSlider.setDisabled(true);
        paramSlider.setValue(value);
        tempTable.add(paramSlider).left().colspan(2);

        return tempTable;
    }

    /**
     * 2x2 grid: agility and fire power on top, armour and the missile count below; the left column
     * gets extra right padding to separate the two columns.
     */
    private Table getTankStatsTable(TankModel t) {
        Table tempTable = new Table();
        tempTable.add(getParameterTable("Agility", t.getAgility())).padBottom(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS).padRight(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS*4);
        tempTable.add(getParameterTable("Fire Power", t.getFirePower())).padBottom(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS);
        tempTable.row();
        tempTable.add(getParameterTable("Armour", t.getArmourStrength())).padRight(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS*4);
        Table missilesTable= new Table();
        missilesTable.add(getLabel18("Missiles")).left().expandX();
        missilesTable.add(getLabel18(String.valueOf(t.getNumOfMissiles()))).right().padLeft(Constants.LayoutMargins.TOP_BUTTON_PADDING);
        tempTable.add(missilesTable).top().expandX().fillX();

        return tempTable;
    }

    /**
     * Two passes. The first finds the highest index whose stored high score is non-null and
     * non-zero; only the first five objectives have a score key, so later ones never count. The
     * second builds the checkbox and title rows.
     */
    private Table getObjectivesTable() {
        objectiveImages = new Array<Image>();
        objectiveLabels = new Array<Label>();
        Table table = new Table();
        int i = 0 ;
        Long objectiveScore = null;
        int highestObjectiveCompleted = -1;
        // Titles wrap within 30% of the screen width, e.g. 384 px on a 1280 px wide display.
        float tableWidth = new Double(Gdx.graphics.getWidth() * 0.3).floatValue();
        for (ObjectiveModel o: objectiveArray) {
            // Reset per objective so an index with no score key cannot carry over the previous
            // score.
            objectiveScore = null;
            if (i == 0) {
                objectiveScore = profile.getScores().get("HIGHEST_SCORE_OBJECTIVE1");
            } else if (i == 1) {
                objectiveScore = profile.getScores().get("HIGHEST_SCORE_OBJECTIVE2");
            } else if (i == 2) {
                objectiveScore = profile.getScores().get("HIGHEST_SCORE_OBJECTIVE3");
            } else if (i == 3) {
                objectiveScore = profile.getScores().get("HIGHEST_SCORE_OBJECTIVE4");
            } else if (i == 4) {
                objectiveScore = profile.getScores().get("HIGHEST_SCORE_OBJECTIVE5");
            }
            if (objectiveScore != null && objectiveScore != 0) {
                highestObjectiveCompleted = i;
            }
            i++;
        }

        i=0;
        for (ObjectiveModel o: objectiveArray) {
            Label title = getLabel18(o.getTitle());
            if (i == currentObjectiveModelIndex) {
                title.getStyle().fontColor = new Color(0.65f, 0.65f, 0.65f, 1f);
            }
            title.setWrap(true);
            title.setWidth(tableWidth);
            title.setName(o.name());

            TextureAtlas.AtlasRegion atlastRegion ;
            // Every row up to the highest scored index is checked, even one with a zero score
            // below it. With scores only for objectives 1 and 3, the highest index is 2, so rows 0
            // to 2 are checked.
            if (i <= highestObjectiveCompleted) {
                atlastRegion = getAtlas().findRegion("checkbox_checked");
            } else {
                atlastRegion = getAtlas().findRegion("checkbox_unchecked");
            }
            Drawable drawable = new TextureRegionDrawable(atlastRegion);
            Image img = new Image(drawable);
            // Halves the checkbox's natural size; the same size is passed to the cell below so the
            // table does not stretch it.
            img.setSize(img.getWidth()*0.5f, img.getHeight()*0.5f);
            img.setName(o.name());
            if (i == currentObjectiveModelIndex) {
                img.setColor(new Color(0.65f, 0.65f, 0.65f, 1f));
            }
            // Only completed objectives and the one right after them get the listener, e.g.
            // indices 0 to 3 when the highest is 2, or only 0 when nothing is scored; the listener
            // still checks the profile flag.
            if (i <= highestObjectiveCompleted + 1) {
                title.addListener(objectiveClickListener);
                img.addListener(objectiveClickListener);
            }
            table.add(img).center().right().width(img.getWidth()).height(img.getHeight()).padBottom(Constants.LayoutMargins.OBJECTIVE_CHECKBOX_MARGIN);
            table.add(title).width(tableWidth).bottom().left().padLeft(Constants.LayoutMargins.MARGIN_BETWEEN_OPTIONS).padBottom(Constants.LayoutMargins.OBJECTIVE_CHECKBOX_MARGIN);
            objectiveImages.add(img);
            objectiveLabels.add(title);
            i++;
            table.row();
        }
        table.row();

        return table;
    }

    /**
     * Reached from the desktop dialog opened by the start button.
     */
    @Override
    public void onOKButtonClicked(int callerId) {
        if (callerId == DISPLAY_OBJ_CALLERID) {
            game.setScreen(new PlayGameScreen(game));
        }
    }

    @Override
    public void onYesButtonClicked(int callerId) {
        //Nothing to do
    }

    @Override
    public void onNoButtonClicked(int callerId) {
        //Nothing to do
    }

    /**
     * Image-only button style: the up drawable normally, the down drawable while pressed.
     */
    public Button.ButtonStyle getButtonStyle(Drawable drawable, Drawable pressedDrawable) {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = drawable;
        style.down = pressedDrawable;
        return style;
    }

    /**
     * After drawing, detects a page change by comparing references; the image, atlas and lock
     * state are only updated when the page actually changes.
     */
    @Override
    public void render(float delta) {
        super.render(delta);

        if (selectedTank != tankListScrollPane.getCurrentPage()) {
            selectedTank = tankListScrollPane.getCurrentPage();
            // A null page leaves the previous selection and lock state in place.
            if (selectedTank != null) {
                if (selectedTank.getName().equalsIgnoreCase(TankModel.TIGER.name())) {
                    selectedTankAtlas = tigerAtlas;
                    selectedTankImage = tigerImage;
                } else if (selectedTank.getName().equalsIgnoreCase(TankModel.TERMINATOR.name())) {
                    selectedTankAtlas = terminatorAtlas;
                    selectedTankImage = terminatorImage;
                } else if (selectedTank.getName().equalsIgnoreCase(TankModel.HULK.name())) {
                    selectedTankAtlas = hulkAtlas;
                    selectedTankImage = hulkImage;
                } else if (selectedTank.getName().equalsIgnoreCase(TankModel.STEAMER.name())) {
                    selectedTankAtlas = steamerAtlas;
                    selectedTankImage = steamerImage;
                } else if (selectedTank.getName().equalsIgnoreCase(TankModel.THUNDER.name())) {
                    selectedTankAtlas = thunderAtlas;
                    selectedTankImage = thunderImage;
                } else if (selectedTank.getName().equalsIgnoreCase(TankModel.FIREBOLT.name())) {
                    selectedTankAtlas = fireboltAtlas;
                    selectedTankImage = fireboltImage;
                } else if (selectedTank.getName().equalsIgnoreCase(TankModel.KONQUEROR.name())) {
                    selectedTankAtlas = konquerorAtlas;
                    selectedTankImage = konquerorImage;
                }
                // A tank map value of 1 means unlocked: hide the overlay and enable Start. Any
                // other value shows the lock and both hides and disables Start, so a locked tank
                // cannot be started.
                if (profile.getTanks().get(selectedTank.getName()).intValue() == 1) {
                    lockedImage.setVisible(false);
                    startButton.setVisible(true);
                    startButton.setDisabled(false);
                } else {
                    lockedImage.setVisible(true);
                    startButton.setVisible(false);
                    startButton.setDisabled(true);
                }
            }
        }
    }

    /**
     * The timer is cancelled first so it cannot fetch a region from an atlas after it is released.
     * Nulling each atlas makes a repeated dispose skip it.
     */
    @Override
    public void dispose() {
        if (updateImageTask != null) updateImageTask.cancel();

        if (fireboltAtlas != null) {
            fireboltAtlas.dispose();
            fireboltAtlas = null;
        }
        if (hulkAtlas != null) {
            hulkAtlas.dispose();
            hulkAtlas = null;
        }
        if (konquerorAtlas != null) {
            konquerorAtlas.dispose();
            konquerorAtlas = null;
        }
        if (steamerAtlas != null) {
            steamerAtlas.dispose();
            steamerAtlas = null;
        }
        if (terminatorAtlas != null) {
            terminatorAtlas.dispose();
            terminatorAtlas = null;
        }
        if (thunderAtlas != null) {
            thunderAtlas.dispose();
            thunderAtlas = null;
        }
        if (tigerAtlas != null) {
            tigerAtlas.dispose();
            tigerAtlas = null;
        }

        super.dispose();
    }
}
