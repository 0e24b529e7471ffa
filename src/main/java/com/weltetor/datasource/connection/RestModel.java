/*
 * Describes one REST request: its name, id, HTTP method, URL with template bindings,
 * authentication, headers and body, plus the expected response shape. The Simple framework
 * annotations map it to XML. The optional parts start as fresh objects or defaults, so they keep
 * those values when their elements are missing from the XML. identity() derives a string from the
 * method, the bound URL and the body, so models that send the same request get the same value.
 */
package com.weltetor.datasource.connection;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.weltetor.datasource.json.model.JsonModelElement;
import com.weltetor.datasource.json.model.JsonModelElementType;
import com.weltetor.datasource.property.IItemProperty;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XmlAccessorType(XmlAccessType.FIELD)
@Root(name = "REST_MODEL")
public class RestModel
{

	@Element(name="NAME")
	String name = "";
	
	@Element(name="METHOD",required=false)
	HtmlMethodType methodType = HtmlMethodType.GET;

	@Element(name="URL",required=false)
	URLModel urlModel = new URLModel();
	
	@Element(name="RESPONSE",required=false)
	ResponseModel response = new ResponseModel();
	
	@Element(name="AUTHENTICATION",required=false)
	AuthenticationModel authantication = new AuthenticationModel();
	
	@Element(name="HEADERS",required=false)
	HeaderModel headers = new HeaderModel();
	
	@Element(name="BODY",required=false)
	BodyModel body = new BodyModel();
	
	@Element(name="ID")
	private int id;
	
	/**
	 * Field initializers still run here, which gives the defaults that optional elements absent
	 * from the XML rely on.
	 */
	private RestModel()
	{
		//for xml serialization
	}
	
	public  RestModel(String name,int id)
	{
		this.name = name;
		this.id = id;
	}
	
	
	public URLModel getUrlModel()
	{
		return urlModel;
	}

	public HeaderModel getHeaders()
	{
		return headers;
	}

	public BodyModel getBody()
	{
		return body;
	}

	public ResponseModel getResponse()
	{
		return response;
	}

	public Map<String,IItemProperty> getUriTemplateProperties()
	{
		return urlModel.getUrlBindings();
	}

	/**
	 * Delegates to URLModel, which throws IllegalArgumentException for a key that is not already
	 * bound.
	 */
	public void updateUriTemplate(String key, IItemProperty property)
	{
		urlModel.updateUriBinding(key, property);
	}

	public HtmlMethodType getMethodType()
	{
		return methodType;
	}

	public void setMethodType(HtmlMethodType methodType)
	{
		this.methodType = methodType;
	}

	public String getUrl()
	{
		return urlModel.getUrl();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setUrl(String  url)
	{
		this.urlModel.setUrl(url);
	}

	public int getId()
	{
		return id;
	}
	
	/**
	 * Wraps each descriptor as a FIELD element and appends it to the model's response, skipping
	 * elements that are already present.
	 */
	public static void setFlatFileDescriptors(RestModel webDataModel, List<String> flatFields)
	{

		List<JsonModelElement> elements = Stream.of(flatFields).map(asJsonModelElement(JsonModelElementType.FIELD))
				.collect(Collectors.toList());
		webDataModel.response.appendJsonModelElements(elements);
	}
	
	
	private  static Function<String, JsonModelElement> asJsonModelElement(final JsonModelElementType type)
	{
		return new Function<String, JsonModelElement>()
		{
			@Override
			public JsonModelElement apply(String descriptor)
			{
				return new JsonModelElement(descriptor, type);
			}
		};
	}

	public AuthenticationModel getAuthentication() {
		return authantication;
	}
	
	public String identity()
	{
		// Name, id, headers and authentication are left out of the identity, so models that differ
		// only in those share it. For example, two GET models with the same bound URL and empty
		// bodies produce equal strings.
		return "" + Hashables.hash(
	            Hashables.asHashable(methodType.toString()),
	            urlModel,
	            body
	        );
	}
	

}
