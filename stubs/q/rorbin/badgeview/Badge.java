// Stand-in for BadgeView (q.rorbin.badgeview): only the members this app calls.
package q.rorbin.badgeview;

/** A number shown at the top right corner of a view. */
public interface Badge {
    Badge setBadgeNumber(int number);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeBackgroundColor(int color);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge stroke(int color, float width, boolean isDpValue);
}
