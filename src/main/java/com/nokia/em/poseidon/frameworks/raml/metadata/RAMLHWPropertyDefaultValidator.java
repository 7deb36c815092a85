/*
 * Checks a hardware property against an expected value read from a node's property, value and
 * valueOperation attributes. The property source is fetched again from the supplier on each
 * validate or getReason call, so it can change between calls. A null source or a missing property
 * makes validate return false. The comparison and the failure text come from
 * RAMLLogicalValidatorBase and RAMLValidationErrorMessageFactory.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.RAMLValidationErrorMessageFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;

import java.util.Optional;
import java.util.function.Supplier;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RAMLHWPropertyDefaultValidator implements RAMLHWPropertyValidator {

	private Optional<String> myProperty = Optional.empty();
	private Optional<String> myValue = Optional.empty();
	private Optional<String> myValueOperation = Optional.empty();
	private Supplier<RAMLHWPropertySupplier> myPropertySupplier;

	public RAMLHWPropertyDefaultValidator(Supplier<RAMLHWPropertySupplier> propertySupplier, Node hwNode) {
		// Both arguments are required, so a null one fails at construction rather than later in
		// validate.
		if (propertySupplier == null || hwNode == null) {
			throw new IllegalArgumentException();
		}
		myPropertySupplier = propertySupplier;
		Optional.ofNullable(hwNode.getAttributes()).ifPresent(attributes -> {
			myProperty = getNodeValue(attributes, "property", () -> null);
			myValue = getNodeValue(attributes, "value", () -> null);
			// Only valueOperation has a default, EQUAL; property and value stay empty when absent.
			myValueOperation = getNodeValue(attributes, "valueOperation", () -> "EQUAL");
		});
	}

	@Override
	public boolean validate() {
		return Optional.ofNullable(myPropertySupplier.get())
				       .map(this::validate).orElse(false);
	}

	@Override
	public String getReason() {
		// A reason is built only for comparative operations; any other operation yields an empty
		// string.
		return myValueOperation.filter(RAMLLogicalValidatorBase::isComparativeOperation)
				               .map(this::getReason).orElse("");
	}

	private Optional<String> getNodeValue(NamedNodeMap namedNodeMap, String attribute, Supplier<String> defaultValue) {
		// An attribute that is present but has a null value gives an empty Optional; the default
		// applies only when the attribute itself is missing.
		return Optional.ofNullable(namedNodeMap.getNamedItem(attribute))
				       .map(item -> Optional.ofNullable(item.getNodeValue()))
				       .orElse(Optional.ofNullable(defaultValue.get()));
	}

	private Boolean validate(RAMLHWPropertySupplier propertySupplier) {
		return myProperty.map(property -> validate(propertySupplier, property)).orElse(false);
	}

	private Boolean validate(RAMLHWPropertySupplier propertySupplier, String property) {
		String actualValue = propertySupplier.getValue(property);
		return RAMLLogicalValidatorBase.isValueValid(myValueOperation.get(), myValue.orElse(null), actualValue);
	}

	private String getReason(String operation) {
		return myProperty.map(property -> getReason(operation, property)).orElse("");
	}

	private String getReason(String operation, String property) {
		return Optional.ofNullable(myPropertySupplier.get())
				       .map(supplier -> supplier.getDisplayName(property))
				       .map(name -> getValidationReason(operation, name))
				       .orElse("");
	}

	private String getValidationReason(String operation, String name) {
		return myValue.map(value -> RAMLValidationErrorMessageFactory.createHWValidationComparisonReason(operation, name, value))
				      .orElse("");
	}
}
