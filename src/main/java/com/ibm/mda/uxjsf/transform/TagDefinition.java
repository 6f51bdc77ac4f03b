/*
 * TagDefinition holds one stereotype's JSF tag name and the tagged-value names it may carry, and
 * renders a self-closing h: tag from a model attribute.
 */
package com.ibm.mda.uxjsf.transform;

import com.ibm.xde.mda.delegates.MdaAttribute;

import java.io.IOException;

public class TagDefinition {
	private String   stereotype    = null;
	private String   tagName       = null;
	private String[] tagAttributes = null;

	/**
	 * Returns null unless the attribute carries this definition's JSF_1a stereotype. The output
	 * has id, then value from the default value if that is non-empty, then every listed tagged
	 * value that is explicitly set, in list order. Each value is passed through encode first,
	 * giving for example <h:inputText id="..." value="Hi" size="20"/>.
	 */
	public String buildTag(MdaAttribute attr) throws IOException {
		String tagStr = null;
		
		if ( attr.isStereotyped("JSF_1a", stereotype) ) {
			String id = UX_to_JSF_DesignTransformer.normalizeName(attr.getName());
			tagStr = "<h:"+tagName+" id=\""+id+"\"";
			
			String value = attr.getDefaultValue();
			if ( value != null && value.length() > 0 ) {
				value = UX_to_JSF_DesignTransformer.encode(value);
				tagStr += " value=\""+value+"\"";				
			}
	
			for( int i=0; i < tagAttributes.length; i++ ) {
				// Tagged values left at their default are skipped, so only values set on the model
				// appear as tag attributes.
				if ( !attr.isTaggedValueADefault("JSF_1a", tagAttributes[i]) )  {
					String tagAttribute = tagAttributes[i];
					
					String tv = attr.getTaggedValueAsString("JSF_1a", tagAttribute);
					if ( tv != null ) {
						tv = UX_to_JSF_DesignTransformer.encode(tv);
						tagStr += " "+tagAttribute+"=\""+tv+"\"";
					}					
				}
			}
						
			tagStr += "/>";
		}	
		
		return tagStr;
	}
	
	public TagDefinition(String stereotype, String tagName, String[] tagAttributes) {
		super();
		this.stereotype    = stereotype;
		this.tagName       = tagName;
		this.tagAttributes = tagAttributes;
	}
	
	private TagDefinition() {
		super();
	}

}
