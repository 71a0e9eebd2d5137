/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util.convert.ws;

/**
 * Translator of "name=value" strings exchanged with web services. This module only creates and
 * keeps an instance; it calls no member of it.
 */
public class SimpleNameValueStringTranslator {
}
