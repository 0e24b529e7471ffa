/*
 * Keeps an ordered set of flattened JSON model elements, serialized as the FIELD_DESCRIPTORS list,
 * and answers queries over it. It can return the descriptors of FIELD elements only, the
 * descriptors of all elements, or whether a descriptor names an array. Elements can be appended in
 * bulk or one at a time. Iteration follows first-insertion order, so the returned descriptor lists
 * keep the order in which elements were added. clear empties the set before it is rebuilt.
 */
package com.weltetor.datasource.connection;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.weltetor.datasource.json.model.JsonModelElement;
import com.weltetor.datasource.json.model.JsonModelElementType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class ResponseModel
{

	@ElementList(name = "FIELD_DESCRIPTORS")
	private LinkedHashSet<JsonModelElement> flatFieldDescriptors = new LinkedHashSet<>();

	public List<String> getFieldDescriptors()
	{
		// Keeps only elements of type FIELD and maps each one to its descriptor string, preserving
		// insertion order.
		return Stream.of(flatFieldDescriptors).filter(withType(JsonModelElementType.FIELD)).map(asFieldDescriptor())
				.collect(Collectors.toList());
	}

	private Predicate<JsonModelElement> withType(final JsonModelElementType type)
	{
		return new Predicate<JsonModelElement>()
		{

			@Override
			public boolean test(JsonModelElement value)
			{
				return value.getType().equals(type);
			}
		};
	}

	
	private Function<JsonModelElement, String> asFieldDescriptor()
	{
		return new Function<JsonModelElement, String>()
		{
			@Override
			public String apply(JsonModelElement value)
			{
				return value.getFieldDescriptor();
			}
		};
	}

	public Collection<String> getFullFlatDescriptors()
	{
		return Stream.of(flatFieldDescriptors).map(asFieldDescriptor()).collect(Collectors.toList());
	}
	
	public Collection<JsonModelElement> getJsonModelElements()
	{
		// Returns the set itself, so changes made through the returned collection alter this
		// model.
		return flatFieldDescriptors;
	}

	public void appendJsonModelElements(List<JsonModelElement> flatFields)
	{
		for (JsonModelElement field : flatFields)
		{
			// An element that is already present is skipped and keeps its original position in the
			// order.
			if (!flatFieldDescriptors.contains(field))
				flatFieldDescriptors.add(field);
		}
	}

	public boolean isArray(final String flatDescriptor)
	{
		boolean isArray = Stream.of(flatFieldDescriptors).filter(new Predicate<JsonModelElement>()
		{

			@Override
			public boolean test(JsonModelElement value)
			{
				// Matches only when both the descriptor and the ARRAY type agree, so a FIELD
				// element with the same descriptor does not count.
				return value.getFieldDescriptor().equals(flatDescriptor)
						&& value.getType() == JsonModelElementType.ARRAY;
			}

		}).findFirst().isPresent();
		return isArray;
	}

	public void addDescriptor(JsonModelElement descriptor)
	{
		// Adds a single element directly, with no contains check of its own.
		this.flatFieldDescriptors.add(descriptor);
	}
	

	public void clear()
	{
		this.flatFieldDescriptors.clear();
	}

}
