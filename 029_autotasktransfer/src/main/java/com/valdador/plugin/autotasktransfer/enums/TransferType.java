/*
 * Kinds of target a transfer rule can name. Each constant holds a translation key for its display
 * label. getName resolves that key through a translator loaded on first use and then shared by
 * every constant, and getOriginalName maps the key back to the constant's name.
 */
package com.valdador.plugin.autotasktransfer.enums;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.Arrays;

public enum TransferType {
   USER("transfer_type.user"), 
   POSITION_SYMBOL("transfer_type.position"),
   SUPERIOR("transfer_type.superior"),
   SUBSTITUTE("transfer_type.substitute");
   
   private static Translator translator;
   private String name;

   TransferType(String name) {
      this.name = name;
   }

   public String getName() {
      if (null == translator) {
         translator = Translators.get(TransferType.class);
      }
      // Wraps the key with no message arguments; getOptional gives the translated text, which is
      // cast to String.
      LocalizedString text = new LocalizedString(this.name, translator, new Object[0]);
      return (String)text.getOptional();
   }
   
   /**
    * Returns the name of the first constant whose key equals this one's, or the key itself if none
    * matches. The four keys shown are distinct, so the match is this constant and the result is
    * its enum name.
    */
   public String getOriginalName() {
	    return (String)Arrays.stream(values()).filter((transferType) -> {
	        return transferType.name.equals(this.name);
	    }).findFirst().map(Enum::toString).orElse(this.name);
	 }
}
