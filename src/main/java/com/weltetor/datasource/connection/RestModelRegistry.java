/*
 * Keeps REST models keyed by integer id in a map that is serialized as an XML element map, and
 * converts the whole registry to and from XML text. Both directions go through createSerializer,
 * which binds PropertyMap to PropertyMapConverter so that the property bindings in every model use
 * that converter. addNew replaces an entry with the same id, while put only fills an id that is
 * not yet taken.
 */
package com.weltetor.datasource.connection;

import com.weltetor.datasource.property.PropertyMap;
import com.weltetor.datasource.property.PropertyMapConverter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

@Root(name = RestModelRegistry.CONNECTION_MODEL_REGISTRY)
public class RestModelRegistry
{
	public static final String CONNECTION_MODEL_REGISTRY = "CONNECTION_MODEL_REGISTRY";


	@ElementMap(entry = "ENTRY", key = "KEY",name="MODEL_MAP")
	private HashMap<Integer,RestModel> jsonWebDataModels = new HashMap<Integer,RestModel>();
	
	public void addNew(RestModel modeL)
	{
		jsonWebDataModels.put(modeL.getId(), modeL);
	}

	public RestModel get(int index)
	{
		return jsonWebDataModels.get(index);
	}

	public boolean contains(RestModel model)
	{
		return jsonWebDataModels.containsKey(model.getId());
	}

	public Collection<RestModel> asList()
	{
		// Returns the map's live values view. Its order follows the HashMap rather than insertion
		// order.
		return jsonWebDataModels.values();
	}

	public static String serializeAsXml(RestModelRegistry connectionModelRegistry) throws Exception
	{
		Serializer serializer = createSerializer();
		StringWriter writer = new StringWriter();
		serializer.write(connectionModelRegistry, writer);
		return writer.toString();
	}

	public static Serializer createSerializer() throws Exception
	{
		Registry registry = new Registry();
		RegistryStrategy strategy = new RegistryStrategy(registry);
		registry.bind(PropertyMap.class, PropertyMapConverter.class);
		// A Format indent of 0 writes the XML without indentation.
		return new Persister(strategy, new Format(0));
	}
	
	public static RestModelRegistry deserializeFromXMl(String xml) throws Exception
	{
		// Reads with the same converter binding used for writing, so XML produced by
		// serializeAsXml can be read back.
		return createSerializer().read(RestModelRegistry.class, new StringReader(xml));
	}

	public void remove(RestModel webDataModel)
	{
		// Removal goes by id, so whatever model is stored under that id is removed, even if it is
		// a different instance.
		if(jsonWebDataModels.containsKey(webDataModel.getId()))
			jsonWebDataModels.remove(webDataModel.getId());
	}

	public void clear()
	{
		this.jsonWebDataModels.clear();
	}

	public int size()
	{
		return jsonWebDataModels.size();
	}

	public void put(int index, RestModel value)
	{
		// Existing entries win here: put never overwrites an id, unlike addNew.
		if(!jsonWebDataModels.containsKey(index))
			jsonWebDataModels.put(index, value);
		
	}

	public Set<Integer> keys()
	{
		// Returns a read-only view, so ids can change only through the registry's methods.
		return Collections.unmodifiableSet(jsonWebDataModels.keySet());
	}

}
