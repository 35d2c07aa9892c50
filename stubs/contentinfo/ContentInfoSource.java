// Stand-in for a core content-info interface (not public API).
package contentinfo;

public interface ContentInfoSource {
}
