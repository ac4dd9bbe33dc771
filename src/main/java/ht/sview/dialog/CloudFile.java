/*
 * Holds one remote model entry from the list response: id, display name, download URI, preview
 * image and size text, all as strings. The type is svl for every instance because no setter
 * changes it.
 */
package ht.sview.dialog;

public class CloudFile
{
	private String id = "";
	private String name = "";
	private String uri = "";
	private String filetype = "svl";
	private String preimg = "";
	private String size = "";

	public CloudFile(String id, String name,
			String uri, String image, String size)
	{
		setID(id);
		setName(name);
		setUri(uri);
		setImage(image);
		setSize(size);
	}

	public String
			getID()
	{
		return id;
	}

	public void setID(String value)
	{
		this.id = value;
	}

	public String
			getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getUri()
	{
		return this.uri;
	}

	public void setUri(String value)
	{
		this.uri = value;
	}

	public String
			getFileName()
	{
		return "";
	}

	public String
			getType()
	{
		return this.filetype;
	}

	public String
			getImage()
	{
		return this.preimg;
	}

	public void setImage(String value)
	{
		this.preimg = value;
	}

	public String
			getSize()
	{
		return this.size;
	}

	public void setSize(String value)
	{
		this.size = value;
	}
}
