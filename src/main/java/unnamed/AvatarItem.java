package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The avatar UI component displays avatar of the user specified by ID.
 * The avatar is requested from {@link AvatarService} once the item
 * is painted inside the clip; the request is cancelled when the item
 * gets detached before the avatar arrives.
 */
public final class AvatarItem
    extends Container
    implements Listener
{
    /**
     * Zero is a special value for avatar item:
     * such an item neither paints nor requests anything.
     */
    public long             avatarId = 0;
    public boolean          requested = false;
    private final boolean   compact;
    private boolean         received = false;

    private boolean pendingRequest = false;
    private boolean refresh = false;
    private Label loadingLabel;
    public IconItem container;

    /**
     * Create new compact avatar UI component without a user.
     */
    public AvatarItem(int unused) {
        this.compact = true;
        init(0L, 32);
    }

    /**
     * Create new avatar UI component
     * for the specified user.
     * @param compact true to use compact avatar appearance (size), false for full
     * @param uid user identifier
     */
    public AvatarItem(final long uid, final boolean compact) {
        this.compact = compact;
        // Compact avatars are 32 pixels square, full ones 140.
        if (this.compact) {
            init(uid, 32);
        } else {
            init(uid, 140);
        }
    }

    private void init(final long uid, final int avatarSize) {
        this.avatarId = uid;
        // prepare container
        container = new IconItem(ResourceLoader.getSprite(6));
        // The image container stays hidden until an avatar image arrives in onAvatarReceived.
        container.setVisible(false);
        container.setImageLayout(1);
        container.setPaintDelegate(this);
        setFocusable(false);
        container.setSize(avatarSize, avatarSize);

        final Item2 root;
        if (compact) {
            // set compact
            root = container;
        } else {
            // set container layout for big avatar
            loadingLabel = new Label("_loading");
            loadingLabel.setFont(MixedFont.getSmall());
            loadingLabel.setVisible(false);
            loadingLabel.setAlign(Graphics.VCENTER | Graphics.HCENTER);
            root = new LayoutContainer()
                    .addChildFluent(container)
                    .addChildFluent(loadingLabel);
        }
        setContent(root);
    }


    /**
     * Start a pending avatar request or cancel the request of a detached item.
     */
    protected final void tick(int elapsed) {
        super.tick(elapsed);

        if (avatarId != 0) {
            // if item is detached, cancel its request
            Motion motion;
            // If a request is still in flight and the item is no longer attached to its motion, it
            // is withdrawn so the service stops calling back into a detached item. Clearing
            // requested lets a later paint ask again.
            if (requested && !received &&
                    ((motion = findMotion()) != null) &&
                    !Text.isAttachedTo(motion, this)) {
                new StringBuffer().append("canceling avatar request /").append(avatarId).toString();
                AvatarService.removeHandler(avatarId, this);
                setRequested(false);
            }
            // Requests start here rather than in paint; paint only sets pendingRequest.
            if (pendingRequest) {
                pendingRequest = false;
                setRequested(true);
                new StringBuffer().append("avatar is requested /").append(avatarId).toString();
                // Compact items use requestRemote and full items use requestCached. Both pass
                // refresh, which is set by reset.
                if (compact) {
                    AvatarService.requestRemote(avatarId, this, refresh);
                } else {
                    AvatarService.requestCached(avatarId, this, refresh);
                }
                // refresh applies to one request only.
                refresh = false;
                requestLayout();
            }
        }
    }

    /**
     * Update avatar spinner.
     */
    public final void setRequested(boolean pending) {
        this.requested = pending;
        if (!compact && loadingLabel != null) {
            loadingLabel.setVisible(pending);
        }
    }

    /**
     * Paint avatar image or avatar spinner.
     */
    public final void paint(Graphics g) {
        // nothing is painted without an avatar id
        if (avatarId != 0) {
            // the request starts once the item is painted inside the clip
            if (!requested && !received && shouldPaint(g)) {
                // Recorded only; the request itself is sent on the next tick.
                pendingRequest = true;
            }
            super.paint(g);
        }
    }

    /**
     * Avatar is received - change the layout.
     * @param avatar received avatar or null in the case of fail.
     */
    public final void onAvatarReceived(Image avatar) {
        // Runs under SyncLock because this callback and painting may run on different threads.
        synchronized (SyncLock.getLock()) {
            if (avatar != null) {
                // layout
                container.setImage(avatar);
                container.setVisible(true);
            }
            // A null avatar still counts as received, so no new request is made until reset.
            received = true;
            setRequested(false);
        }
        new StringBuffer().append("avatar is received /").append(avatarId).toString();
    }

    /**
     * Avatar is waiting - change the layout.
     */
    public final void waitForAvatar() {
        synchronized (SyncLock.getLock()) {
            setRequested(true);
        }
        new StringBuffer().append("waiting for avatar /").append(avatarId).toString();
    }


    /**
     * Cancel the request if the avatar has not arrived yet.
     */
    protected final void cancelRequest() {
        if (requested && !received) {
            AvatarService.removeHandler(avatarId, this);
            new StringBuffer().append("canceling avatar request /").append(avatarId).toString();
        }
    }

    /**
     * Cancel the running request and prepare a fresh one.
     */
    public final void reset() {
        synchronized (SyncLock.getLock()) {
            if (requested) {
                AvatarService.removeHandler(avatarId, this);
                setRequested(false);
            }

            // With a non-zero id the next paint inside the clip starts a new request. With id 0
            // nothing will be requested, so the old image is dropped.
            if (avatarId != 0) {
                received = false;
                refresh = true; // next request asks for a fresh image
            } else {
                container.setImage(null);
            }
            requestLayout();
        }
    }

    /**
     * Fill the item's background, then paint the item.
     */
    public final void paint(Item2 item, Graphics g) {
        // The background is filled for visible items, and in full mode also when Text.isOutside
        // holds for the item bounds.
        if (item.isVisible() || (!compact && Text.isOutside(g, item.getBounds()))) {
            Text.fillRect(g, item.getBounds(), 13622261);
        }
        item.paint(g);
    }

}
