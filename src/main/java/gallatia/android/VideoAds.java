/*
 * An empty class with no fields, state or methods.
 */
package gallatia.android;

public class VideoAds
{
}
