/*
 * Hosts a three-panel sliding screen: a content pane in the middle, a menu on the left and a panel
 * on the right, and moves the content pane sideways to uncover either side panel. Opening or
 * closing a side starts a step animation: each step shifts the content pane by a fraction of the
 * panel width and posts a handler message 16 ms ahead, and startLeftSlide or startRightSlide is
 * then called to take the next step. The flags bShowLeft/bShowRight hold the direction, bFlag
 * allows one step at a time, and bEnd stops the run once the pane reaches its limit. When the left
 * menu finishes closing, the content view that matches the last selected menu item is refreshed.
 */
package com.norlavo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.R;

/**
 * Implements the left menu's delegate so menu taps come back through menuSelected, which swaps the
 * visible content view and closes the menu.
 */
public class MySlideView extends FrameLayout implements ViewLeftMenu.ViewLeftMenuDelegate {

    private static final String TAG = MySlideView.class.getSimpleName();

    private Rect slide_left_clipRect;

    /**
     * Receives the close-finished and menu-selected callbacks; hideLeftView and menuSelected call
     * it without a null check, so it must be set before either runs.
     */
    SlideViewDelegate slideViewDelegate;

    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_SCROLLING = 1;

    Context context;
    View slide_center;
    ViewLeftMenu slide_left;
    ViewRightMenu slide_right;
    TextView tvTopbarTitle;

    /**
     * Holds only what selectLeftView stores; nothing else in this class reads it.
     */
    int selectViewId;
    /**
     * Fractions of this view's measured width given to the left and right panels in onMeasure; at
     * the default 0 the panels are measured zero pixels wide.
     */
    float leftScale, rightScale;

    private float mLastMotionX, mLastMotionY;

    /**
     * Scaled touch slop in pixels, read from ViewConfiguration when the view is created.
     */
    private int mTouchSlop;

    private Drawable drawableLeft;
    private Drawable drawableRight;

    /**
     * Choose the drawing order in dispatchDraw: left set draws the left menu under the content
     * pane, right set draws the right panel under it, neither set falls back to normal child
     * drawing.
     */
    boolean bDrawLeft = false;
    boolean bDrawRight = false;
    boolean bCenter = true;

    /**
     * Direction of the slide in progress: startLeftSlide and startRightSlide read these to decide
     * whether the next step opens or closes.
     */
    boolean bShowLeft = false;
    boolean bShowRight = false;

    /**
     * Allows one animation step; a step clears it and startLeftSlide/startRightSlide set it again
     * before the next step, so each posted message moves the pane at most once.
     */
    boolean bFlag = true;
    /**
     * Set once an open or close has finished; while set, startLeftSlide and startRightSlide only
     * redraw and take no step, and openLeft, closeLeft, openRight, closeRight and resetScrollX
     * clear it to start a new run.
     */
    boolean bEnd = false;

    // keep track of the states
    // 0 = rest
    // 1 = swipe
    public int mTouchState = TOUCH_STATE_REST;

    /**
     * Turn on drawing of the edge shade images in dispatchDraw; both start false.
     */
    boolean bLeftShade = false;
    boolean bRightShade = false;
    boolean bchat = false;

    ImageView iv_shade_left, iv_shade_right;
    public ViewCheckPoints vCheckPoints;
    ViewPickTeam vPickTeam;
    public ViewTransfer vTransfer;
    ViewMyLeagues vMyLeagues;
    ViewFixture vFixture;
    ViewPlayer vPlayer;
    ViewAccount vAccount;


    /**
     * Target for the 16 ms step messages; it must be set through setHandler before any open or
     * close, since every step posts to it.
     */
    Handler handler;

    public MySlideView(Context context) {
        super(context);
        init(context);
    }

    public MySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MySlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Clears the skip-drawing flag that a FrameLayout without a background would otherwise
        // keep.
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        slide_left_clipRect = new Rect();
    }

    /**
     * Also passes the handler to the account view, so this must be called after inflation has
     * finished and vAccount is bound.
     */
    public void setHandler(Handler h){
        handler = h;
        vAccount.setHandler(handler);
    }

    public void setLeftScale(float scale) {
        leftScale = scale;
    }

    public void setRightScale(float scale) {
        rightScale = scale;
    }

    /**
     * Stores the two drawables; no other code in this class reads them.
     */
    public void setMyDrawable(Drawable drawableLeft, Drawable drawableRight) {
        this.drawableLeft = drawableLeft;
        this.drawableRight = drawableRight;
    }

    public void setSlideViewDelegate(SlideViewDelegate delegate) {
        slideViewDelegate = delegate;
    }

    /**
     * Only the transfer mode triggers a reload; any other value does nothing.
     */
    public void reloadView(int uimode) {
        switch (uimode) {
            case LEFT_MENU_TRANSFER:
                vTransfer.getTransferViewByNetwork();
                break;
        }
    }

    /**
     * Binds the title bar, the three panes, the two shade images and the seven content views, and
     * starts with both side panels and both shades hidden so only the content pane shows.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTopbarTitle = (TextView) findViewById(R.id.tv_title);
        // Same title as the home menu items, since the home content view is the one visible at
        // start.
        tvTopbarTitle.setText("球队得分");
        slide_center = findViewById(R.id.slide_center);
        slide_left = (ViewLeftMenu) findViewById(R.id.slide_left);
        slide_right = (ViewRightMenu) findViewById(R.id.slide_right);
        iv_shade_left = (ImageView) findViewById(R.id.iv_shade_left);
        iv_shade_right = (ImageView) findViewById(R.id.iv_shade_right);

        slide_center.setDrawingCacheEnabled(true);

        // Routes left menu taps to menuSelected below.
        slide_left.setDelegate(this);

        // Content views are looked up inside the content pane, and menuSelected and hideLeftView
        // switch between them.
        vCheckPoints = (ViewCheckPoints) slide_center.findViewById(R.id.v_check_points);
        vPickTeam = (ViewPickTeam) slide_center.findViewById(R.id.v_pick_team);
        vTransfer = (ViewTransfer) slide_center.findViewById(R.id.v_transfer);
        vMyLeagues = (ViewMyLeagues) slide_center.findViewById(R.id.v_my_leagues);
        vFixture = (ViewFixture) slide_center.findViewById(R.id.v_fixture);
        vPlayer = (ViewPlayer) slide_center.findViewById(R.id.v_player);
        vAccount = (ViewAccount) slide_center.findViewById(R.id.v_account);

        // initially we don't show the left panel
        if (slide_left != null) {
            slide_left.setDrawingCacheEnabled(true);
            slide_left.setVisibility(INVISIBLE);
        }

        // initially we don't show the right panel
        if (slide_right != null) {
            slide_right.setDrawingCacheEnabled(true);
            slide_right.setVisibility(INVISIBLE);
        }

        if (iv_shade_left != null) {
            iv_shade_left.setVisibility(INVISIBLE);
        }

        if (iv_shade_right != null) {
            iv_shade_right.setVisibility(INVISIBLE);
        }
    }

    public void selectLeftView(int id) {
        selectViewId = id;
    }

    /**
     * Side panels stay fixed while the content pane keeps its current left edge; the pane is moved
     * during a slide, so a new layout pass does not snap it back to 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        int left = 0;
        int top = 0;

        View v = null;

        if (slide_left != null) {
            v = slide_left;
            int l_w = v.getMeasuredWidth();
            int l_h = v.getMeasuredHeight();
            left = 0;
            top = 0;
            v.layout(left, top, left + l_w, top + l_h);
        }

        if (slide_right != null) {
            v = slide_right;
            int r_w = v.getMeasuredWidth();
            int r_h = v.getMeasuredHeight();
            // Right panel is anchored to the right edge: with width 480 and a 384 px panel it
            // spans 96 to 480.
            left = w - r_w;
            top = 0;
            v.layout(left, top, left + r_w, top + r_h);
        }

        int c_w = slide_center.getMeasuredWidth();
        int c_h = slide_center.getMeasuredHeight();
        // Uses the pane's current left offset, which the slide methods change, rather than the l
        // argument.
        slide_center.layout(slide_center.getLeft(), 0, slide_center.getLeft() + c_w, c_h);

        // Both shade images are placed at the origin; dispatchDraw moves them to the pane edge by
        // translating the canvas.
        if (iv_shade_left != null) {
            v = iv_shade_left;
            int ls_w = v.getMeasuredWidth();
            int ls_h = v.getMeasuredHeight();
            left = 0;
            top = 0;
            v.layout(left, top, left + ls_w, top + ls_h);
        }

        if (iv_shade_right != null) {
            v = iv_shade_right;
            int rs_w = v.getMeasuredWidth();
            int rs_h = v.getMeasuredHeight();
            left = 0;
            top = 0;
            v.layout(left, top, left + rs_w, top + rs_h);
        }
    }

    /**
     * Measures the content pane first and takes its size as this view's size, then sizes the side
     * panels from that size, so setMeasuredDimension must come before the panel specs are built.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Existing layout params are rewritten here: the panes get fill-parent width and height,
        // the shade images wrap-content width and full height.
        setParams(slide_center, true);

        setParams(slide_left, true);

        setParams(slide_right, true);

        setParams(iv_shade_left, false);

        setParams(iv_shade_right, false);

        slide_center.measure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(slide_center.getMeasuredWidth(), slide_center.getMeasuredHeight());

        if (slide_left != null) {
            // Exact width from the scale, truncated: a 480 px wide view with leftScale 0.8 gives a
            // 384 px left menu.
            int l_w = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * leftScale), MeasureSpec.EXACTLY);
            int l_h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            slide_left.measure(l_w, l_h);
        }

        if (slide_right != null) {
            int r_w = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * rightScale), MeasureSpec.EXACTLY);
            int r_h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            slide_right.measure(r_w, r_h);
        }

        if (iv_shade_left != null) {
            // Shades may be at most the full width but take their own width within it.
            int r_w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
            int r_h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            iv_shade_left.measure(r_w, r_h);
        }

        if (iv_shade_right != null) {
            int r_w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
            int r_h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            iv_shade_right.measure(r_w, r_h);
        }
    }

    /**
     * Only changes layout params that already exist; a null v is skipped.
     */
    private void setParams(View v, boolean fillWidth) {
        if (v != null) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();

            if (lp == null) {
                if (fillWidth) {
                    lp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                }
                else {
                    lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
                }
            }
            else {
                if (fillWidth) {
                    lp.width = ViewGroup.LayoutParams.FILL_PARENT;
                    lp.height = ViewGroup.LayoutParams.FILL_PARENT;
                }
                else {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = ViewGroup.LayoutParams.FILL_PARENT;
                }
            }
        }
    }

    /**
     * Called for each posted left-slide message: it forces a redraw with the left stack and,
     * unless the run has ended, re-arms bFlag and takes one more step in the current direction.
     */
    public void startLeftSlide() {
        bDrawLeft = true;
        invalidate();

        if (!bEnd) {
            bFlag = true;
            if (bShowLeft) {
                showLeftView();
            }
            else {
                hideLeftView();
            }
        }
    }

    /**
     * Same as startLeftSlide for the right panel and its messages.
     */
    public void startRightSlide() {
        bDrawRight = true;
        invalidate();

        if (!bEnd){
            bFlag = true;
            if (bShowRight){
                showRightView();
            }
            else{
                hideRightView();
            }
        }
    }

    /**
     * Takes one step right toward the left menu's right edge, or finishes the open when the pane
     * is there or no step is armed.
     */
    public void showLeftView() {
        bShowLeft = true;
        // Clearing the right flag makes dispatchDraw draw the left menu under the pane.
        bDrawRight = false;
        int nleft = slide_center.getLeft();

        // Step size is 16/300 of the menu width, so a 300 px menu moves 16 px per 16 ms step and
        // opens in 19 steps, the last one clamped at 300.
        float nDiv = slide_left.getWidth()*16f/300;
        if (nleft < slide_left.getRight() && bFlag){
            bFlag = false;
            nleft += (int)(0.5f+nDiv);
            // Clamp so the pane stops exactly at the menu edge instead of overshooting by part of
            // a step.
            if (nleft >= slide_left.getRight())
            {
                nleft = slide_left.getRight();
            }
            slide_center.layout(nleft, 0, nleft+slide_center.getWidth(), slide_center.getHeight());
            // Any pending step message is removed first so only one is queued at a time.
            long l1 = SystemClock.uptimeMillis();
            handler.removeMessages(1000);
            handler.sendMessageAtTime(handler.obtainMessage(1000), l1 + 16);
        }
        else{
            // Finished: the menu becomes visible and refreshes its UI, and bEnd stops further
            // steps.
            slide_left.setVisibility(VISIBLE);
            slide_left.updateUI();
            bEnd = true;
        }
    }

    /**
     * Takes one step left toward 0, or finishes the close when the pane is at 0 or no step is
     * armed, then reloads the content for the chosen menu item.
     */
    public void hideLeftView() {
        bShowLeft = false;
        bDrawRight = false;

        int nleft = slide_center.getLeft();

        float nDiv = slide_left.getWidth()*16f/300;
        if (nleft > 0 && bFlag){
            bFlag = false;
            // Rounded step: a 240 px menu gives 12.8, stepped as 13 px.
            nleft -= (int)(0.5f + nDiv);
            if (nleft <= 0){
                nleft = 0;
            }
            slide_center.layout(nleft, 0, nleft+slide_center.getWidth(), slide_center.getHeight());
            long l1 = SystemClock.uptimeMillis();
            handler.removeMessages(1000);
            handler.sendMessageAtTime(handler.obtainMessage(1000), l1 + 16);
        }
        else{
            slide_left.setVisibility(INVISIBLE);
            bEnd = true;

            // Delegate is told first, then the content view for menuIndex fetches its data;
            // LEFT_MENU_PLAYER has no case here, so closing after that item reloads nothing.
            slideViewDelegate.hideLeftViewEnd();
            switch (menuIndex){
                case LEFT_MENU_ITEM_HOME:
                    vCheckPoints.checkPointsByNetwork(); //---------弹回会自动更新主页
                    break;

                case LEFT_MENU_TEAM:
                    vPickTeam.getManageTeamViewByNetwork();
                    break;
                case LEFT_MENU_TRANSFER:
                    vTransfer.getTransferViewByNetwork();
                    break;

                case LEFT_MENU_LEAGUE:
                    vMyLeagues.updatePanel();
                    vMyLeagues.getMyLeagueByNetwork();
                    break;

                case LEFT_MENU_FIXTURE_RESULTS:
                    vFixture.getFixtureByNetwork();
                    break;

                case LEFT_MENU_MY_INFO:
                    vAccount.updateUI();
                    break;

                case LEFT_MENU_HOME:
                    vCheckPoints.getPlayerByNetwork();
                    break;
            }

        }
    }

    /**
     * Mirror of showLeftView: moves the pane left until its left edge is minus the right panel's
     * width.
     */
    public void showRightView() {
        bShowRight = true;
        bDrawLeft = false;
        int nLeft = slide_center.getLeft();

        float nDiv = slide_right.getWidth()*16f/300;
        // With a 300 px right panel the pane stops at -300, stepping 16 px at a time and posting
        // message 1001.
        if (nLeft > -slide_right.getWidth() && bFlag){
            bFlag = false;
            nLeft -= (int)(0.5f + nDiv);
            if (nLeft <= -slide_right.getWidth()){
                nLeft = -slide_right.getWidth();
            }

            slide_center.layout(nLeft, 0, nLeft + slide_center.getWidth(), slide_center.getHeight());
            long l1 = SystemClock.uptimeMillis();
            handler.removeMessages(1001);
            handler.sendMessageAtTime(handler.obtainMessage(1001), l1 + 16);
        }
        else{
            slide_right.setVisibility(VISIBLE);
            bEnd = true;
        }
    }

    /**
     * Moves the pane back right toward 0, then hides the right panel; no delegate callback or
     * reload happens here.
     */
    public void hideRightView() {
        bShowRight = false;
        bDrawLeft = false;

        int nleft = slide_center.getLeft();

        float nDiv = slide_right.getWidth()*16f/300;
        if (nleft < 0 && bFlag){
            bFlag = false;
            nleft += (int)(0.5f + nDiv);
            if (nleft >= 0){
                nleft = 0;
            }

            slide_center.layout(nleft, 0, nleft+slide_center.getWidth(), slide_center.getHeight());
            long l1 = SystemClock.uptimeMillis();
            handler.removeMessages(1001);
            handler.sendMessageAtTime(handler.obtainMessage(1001), l1+16);
        }
        else{
            slide_right.setVisibility(INVISIBLE);
            bEnd = true;
        }
    }

    // dispatch the draw
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While a side is uncovered, only that panel, the content pane and its shade are drawn, in
        // that order, so the pane covers the panel where they overlap; the other side panel is
        // skipped.
        final long drawingTime = getDrawingTime();

        if (bDrawLeft) {
            drawChild(canvas, slide_left, drawingTime);
            drawChild(canvas, slide_center, drawingTime);

            if (bLeftShade) {
                canvas.save();
                // Shifts the canvas so the left shade ends exactly at the pane's left edge: with
                // the pane at 200 and a 20 px shade it is drawn from 180.
                canvas.translate(slide_center.getLeft() - iv_shade_left.getWidth(), 0);
                drawChild(canvas, iv_shade_left, drawingTime);
                canvas.translate(-(slide_center.getLeft() - iv_shade_left.getWidth()), 0);
                canvas.restore();
            }
        }
        else if (bDrawRight) {
            drawChild(canvas, slide_right, drawingTime);
            drawChild(canvas, slide_center, drawingTime);

            if (bRightShade) {
                canvas.save();
                // Right shade is drawn starting at the pane's right edge.
                canvas.translate(slide_center.getRight(), 0);
                drawChild(canvas, iv_shade_right, drawingTime);
                canvas.translate(-(slide_center.getRight()), 0);
                canvas.restore();
            }
        }
        else {
            // With neither flag set all children draw normally; the hidden panels and shades are
            // INVISIBLE then.
            super.dispatchDraw(canvas);
        }
    }

    /**
     * True when the pane sits at 0; showRightState uses the same test, so both only tell whether
     * no side is uncovered.
     */
    public boolean showLeftState() {
        return (slide_center.getLeft() == 0);
    }

    public void openLeft() {
        bEnd = false;
        showLeftView();
    }

    public void closeLeft() {
        bEnd = false;
        hideLeftView();
    }

    public boolean showRightState() {
        return (slide_center.getLeft() == 0);
    }

    /**
     * Refreshes the right panel's league data before starting the slide.
     */
    public void openRight() {
        bEnd = false;
        slide_right.updatePanel();
        slide_right.getMyLeagueByNetwork();
        showRightView();
    }

    public void closeRight() {
        bEnd = false;
        hideRightView();
    }

    /**
     * Settles a partial drag: past 40% of the pane width it completes the open, otherwise it
     * closes. For a 480 px pane the cut is 192, so an offset of 200 opens the left menu and -150
     * closes the right panel.
     */
    private void resetScrollX() {
        bEnd = false;
        int nScrollX = slide_center.getLeft();
        if (nScrollX > 0) {
            if (nScrollX >= (slide_center.getWidth() * 0.4)) {
                showLeftView();
            }
            else {
                hideLeftView();
            }
        }
        else if (nScrollX < 0) {
            if (Math.abs(nScrollX) >= (slide_center.getWidth() * 0.4)) {
                showRightView();
            }
            else {
                hideRightView();
            }
        }
    }

	/**
	 * Menu item codes passed to menuSelected; both 0 and 7 show the home content view but reload
	 * it by different calls in hideLeftView.
	 */
	private final static int LEFT_MENU_ITEM_HOME = 0;
	private final static int LEFT_MENU_TEAM = 1;
	private final static int LEFT_MENU_TRANSFER= 2;
	private final static int LEFT_MENU_LEAGUE= 3;
	private final static int LEFT_MENU_FIXTURE_RESULTS = 4;
	private final static int LEFT_MENU_PLAYER = 5;
	private final static int LEFT_MENU_MY_INFO = 6;
	private final static int LEFT_MENU_HOME = 7;

    /**
     * Last selected menu item, read by hideLeftView when the left menu finishes closing.
     */
    int menuIndex;

    /**
     * Notifies the delegate, then shows the one content view for the item, hides the other six,
     * sets the title and closes the menu; an unknown index changes only menuIndex.
     */
    @Override
    public void menuSelected(int menuIndex) {
        slideViewDelegate.leftMenuSelected(menuIndex);
        // Stored before closeLeft, because hideLeftView can finish at once when the pane is
        // already at 0 and reads menuIndex right away.
        this.menuIndex = menuIndex;
        switch (menuIndex){
            case LEFT_MENU_ITEM_HOME:
                tvTopbarTitle.setText("球队得分");
                vCheckPoints.setVisibility(VISIBLE);
                vPickTeam.setVisibility(INVISIBLE);
                vTransfer.setVisibility(INVISIBLE);
                vMyLeagues.setVisibility(INVISIBLE);
                vFixture.setVisibility(INVISIBLE);
                vPlayer.setVisibility(INVISIBLE);
                vAccount.setVisibility(INVISIBLE);
                closeLeft();
                break;

            case LEFT_MENU_TEAM:
                tvTopbarTitle.setText("调整阵容");
                vCheckPoints.setVisibility(INVISIBLE);
                vPickTeam.setVisibility(VISIBLE);
                vTransfer.setVisibility(INVISIBLE);
                vMyLeagues.setVisibility(INVISIBLE);
                vFixture.setVisibility(INVISIBLE);
                vPlayer.setVisibility(INVISIBLE);
                vAccount.setVisibility(INVISIBLE);
                closeLeft();
                break;
            case LEFT_MENU_TRANSFER:
                tvTopbarTitle.setText("球员转会");
                vCheckPoints.setVisibility(INVISIBLE);
                vPickTeam.setVisibility(INVISIBLE);
                vTransfer.setVisibility(VISIBLE);
                vMyLeagues.setVisibility(INVISIBLE);
                vFixture.setVisibility(INVISIBLE);
                vPlayer.setVisibility(INVISIBLE);
                vAccount.setVisibility(INVISIBLE);
                closeLeft();
                break;

            case LEFT_MENU_LEAGUE:
                tvTopbarTitle.setText("我的联赛");
                vCheckPoints.setVisibility(INVISIBLE);
                vPickTeam.setVisibility(INVISIBLE);
                vTransfer.setVisibility(INVISIBLE);
                vMyLeagues.setVisibility(VISIBLE);
                vFixture.setVisibility(INVISIBLE);
                vPlayer.setVisibility(INVISIBLE);
                vAccount.setVisibility(INVISIBLE);
                closeLeft();
                break;

            case LEFT_MENU_FIXTURE_RESULTS:
                tvTopbarTitle.setText("世界杯赛程");
                vCheckPoints.setVisibility(INVISIBLE);
                vPickTeam.setVisibility(INVISIBLE);
                vTransfer.setVisibility(INVISIBLE);
                vMyLeagues.setVisibility(INVISIBLE);
                vFixture.setVisibility(VISIBLE);
                vPlayer.setVisibility(INVISIBLE);
                vAccount.setVisibility(INVISIBLE);
                closeLeft();
                break;

            case LEFT_MENU_PLAYER:
                tvTopbarTitle.setText("比赛数据");
                vCheckPoints.setVisibility(INVISIBLE);
                vPickTeam.setVisibility(INVISIBLE);
                vTransfer.setVisibility(INVISIBLE);
                vMyLeagues.setVisibility(INVISIBLE);
                vFixture.setVisibility(INVISIBLE);
                vPlayer.setVisibility(VISIBLE);
                vAccount.setVisibility(INVISIBLE);
                closeLeft();
                break;

            case LEFT_MENU_MY_INFO:
                tvTopbarTitle.setText("账号及说明");
                vCheckPoints.setVisibility(INVISIBLE);
                vPickTeam.setVisibility(INVISIBLE);
                vTransfer.setVisibility(INVISIBLE);
                vMyLeagues.setVisibility(INVISIBLE);
                vFixture.setVisibility(INVISIBLE);
                vPlayer.setVisibility(INVISIBLE);
                vAccount.setVisibility(VISIBLE);
                closeLeft();
                break;

            case LEFT_MENU_HOME:
                tvTopbarTitle.setText("球队得分");
                vCheckPoints.setVisibility(VISIBLE);
                vPickTeam.setVisibility(INVISIBLE);
                vTransfer.setVisibility(INVISIBLE);
                vMyLeagues.setVisibility(INVISIBLE);
                vFixture.setVisibility(INVISIBLE);
                vPlayer.setVisibility(INVISIBLE);
                vAccount.setVisibility(INVISIBLE);
                closeLeft();
                break;
        }
    }

    /**
     * Callbacks to the owner: one after the left menu has fully closed, one with the index of each
     * menu tap.
     */
    public interface SlideViewDelegate{
        public void hideLeftViewEnd();
        public void leftMenuSelected(int menuIndex);
    }
}
