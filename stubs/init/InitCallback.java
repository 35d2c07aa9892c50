// Stand-in for EmojiCompat's loader callback (emoji2 is not served here).
package init;

public interface InitCallback {
}
