package org.jsoup.parser;

import org.jsoup.helper.DescendableLinkedList;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Base for builders that read tokens from an input string and build a Document from them.
 */
abstract class h {
    a_2 b;
    f c;
    protected Document d;
    protected DescendableLinkedList<Element> e_3;
    protected String f;
    protected e g_2;
    protected d h_2;

    /**
     * Resets all per-run state so one instance can build a fresh Document for each input. Both
     * strings must be non-null, or Validate throws before anything changes.
     */
    protected void b(String input, String baseUri, d errors) {
        Validate.notNull(input, "String input must not be null");
        Validate.notNull(baseUri, "BaseURI must not be null");
        
        d = new Document(baseUri);
        b = new a_2(input);
        this.h_2 = errors;
        c = new f(b, errors);
        e_3 = new DescendableLinkedList<Element>();
        f = baseUri;
    }

    /**
     * Returns the same Document created in b, after every token up to EOF has been passed to a.
     */
    Document a(String input, String baseUri, d errors) {
        b(input, baseUri, errors);
        v();
        return d;
    }

    protected final void v() {
        e token;
        do {
            if (!c.j) {
                c.b("Self closing flag not acknowledged");
                c.j = true;
            }
            
            // The only exit from this inner loop is c.d becoming true.
            while (!c.d) {
                c.b.a(c, c.a);
            }

            if (c.e_3.length() > 0) { 
            	// pending character data is handed out as its own token first
                String str = c.e_3.toString();
                c.e_3.delete(0, c.e_3.length());
                token = new e.a_2(str);
            }
            else {
                // Clearing c.d before taking c.c makes the next pass run the inner loop again for
                // a new token.
                c.d = false;
                token = c.c;
            }
            // The EOF token is handed to a as well, before the outer loop stops.
            a(token);
        } while (token.a != e.h.EOF);
    }
    
    protected abstract boolean a(e token);

    protected final Element w() {
        return e_3.getLast();
    }
}
