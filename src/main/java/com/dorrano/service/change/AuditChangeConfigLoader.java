/*
 * Loads change definitions from the /resource/change/change.xml classpath resource into a map,
 * stored as the application parameter "change" and keyed by capitalized id. Every load replaces
 * the map with a new empty one, so reloading discards earlier entries.
 */
package com.dorrano.service.change;

import com.dorrano.framework.config.AbstractConfigLoader;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.util.stax.StaxAttributeMapVisitor;
import com.dorrano.framework.util.stax.StaxVisitable;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.events.StartElement;

import org.apache.commons.lang.WordUtils;

public class AuditChangeConfigLoader extends AbstractConfigLoader {

	public static final String	CHANGE		= "change";

	@Override
	public synchronized void load() throws Exception {
		// The map is installed before parsing so that the visitor below can fetch it and fill it.
		DorraNoApplication.getInstance().setParameter(CHANGE,
				new HashMap<String, AuditChangeConfig>());
		StaxVisitable staxVisitable = new StaxVisitable(getClass()
				.getResourceAsStream("/resource/change/change.xml"));
		staxVisitable.accept(new StaxAttributeMapVisitor() {

			@Override
			public void visit(StartElement startElement,
					Map<String, String> attrs) {
				// Element names match without regard to case, and all other elements are ignored.
				if (startElement.getName().toString()
						.equalsIgnoreCase(CHANGE)) {
					AuditChangeConfig config = new AuditChangeConfig();
					// WordUtils.capitalize uppercases the first letter of each word, so id "add"
					// becomes key "Add". A later duplicate id overwrites the earlier entry.
					config.setId(WordUtils.capitalize(attrs.get("id")));
					config.setClassName(attrs.get("class"));
					config.setValidator(attrs.get("validator"));
					// Boolean.valueOf gives true only for "true" in any case; a missing attribute
					// gives false.
					config.setTrackable(Boolean.valueOf(attrs
							.get("trackable")));
					((Map<String, AuditChangeConfig>) DorraNoApplication
							.getInstance().getParameter(CHANGE)).put(
							config.getId(), config);

				}
			}
		});
	}

}
