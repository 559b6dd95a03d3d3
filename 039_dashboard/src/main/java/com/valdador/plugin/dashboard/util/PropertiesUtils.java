package com.valdador.plugin.dashboard.util;

import com.valdador.plugin.dashboard.gadget.Property;

import org.springframework.util.Assert;

public abstract class PropertiesUtils {
	/**
	 * Creates unmodifiable view of given property. When an attempt is made to change the value
	 * of this property, {@link UnsupportedOperationException} will be thrown.
	 *
	 * @param property source property
	 * @return unmodifiable view of source property.  
	 */
	public static Property<?> unmodifiableProperty(Property<?> property) {
		Assert.notNull(property, "Property must not be null");
		return new UnmodifiableProperty(property);
	}
	
	/**
	 * Reads go straight to the original, so later changes to it show through this view.
	 */
	static class UnmodifiableProperty implements Property {
		private Property original;
	
		public UnmodifiableProperty(Property property) {
			this.original = property;
		}
		
		/**
		 * Both setters throw, so neither the raw nor the typed value can change through the view.
		 */
		@Override
		public void setRawValue(String rawValue) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public void setValue(Object newValue) {
			throw new UnsupportedOperationException();			
		}
		
		@Override
		public String getName() {
			return original.getName();
		}
		
		@Override
		public String getType() {
			return original.getType();
		}
	
		@Override
		public Object getValue() {
			return original.getValue();
		}
	
		@Override
		public String getRawValue() {
			return original.getRawValue();
		}
	
		/**
		 * The copy is not wrapped in this view.
		 */
		@Override
		public Property copy() {
			return original.copy();
		}
	}
}
