package com.ellavik.android.engine.helper.xml;

import com.ellavik.android.engine.core.model.ServiceFragment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one service fragment, using currentTag and the flags to route text to the
 * right field.
 */
final class ServiceHandler extends DefaultHandler 
{
	final AptvParser 			 parser;
	private final  ServiceFragment service;
	String  currentTag 			= null;
	boolean inMovieDescription 	= false;
	boolean inMainGenre		    = false;
	boolean inSecondaryGenre    = false;
	private final StringBuffer text = new StringBuffer();

	// *********************************************************************************************************
	// The Service Handler Constructor.
	//* *********************************************************************************************************/

	/**
	 * 
	 * Constructs a new {@link ServiceHandler}.
	 * 
	 * @param psr
	 * @param svc
	 */
	ServiceHandler(AptvParser psr,ServiceFragment svc)
	{
		//The Class Fields.
		parser  = psr;
		service = svc;
	}

	// *********************************************************************************************************
	// The XML Handler Methods.
	//* *********************************************************************************************************/
	
	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public final void characters(char[] ch, int start,int length) throws SAXException
	{
		super.characters(ch, start, length);
		// Assumes startElement has run first; currentTag is null before the first element.
		if (currentTag.equals("ServiceType"))
		{
			// Text split across several characters calls is gathered until the element changes.
			StringBuffer buff = text.append(ch,start,length);
			service.serviceTypeId = buff.toString();
		}
		else if (currentTag.equals("Name"))
		{
			StringBuffer buff = text.append(ch,start,length);
			service.serviceName = buff.toString();
		}
		else if (currentTag.equals("Description") && !inMovieDescription)
		{
			StringBuffer buff = text.append(ch,start,length);
			service.description = buff.toString();
		}
		else if (currentTag.equals("Genre") && inMainGenre && !inSecondaryGenre)
		{
			StringBuffer buff = text.append(ch,start,length);
			service.genre = buff.toString();
		}
		else if (currentTag.equals("Genre") && !inMainGenre && inSecondaryGenre)
		{
			StringBuffer buff = text.append(ch,start,length);
			service.secondaryGenre = buff.toString();
		}
		else if (currentTag.equals("Description") && inMovieDescription)
		{
			StringBuffer buff = text.append(ch,start,length);
			service.movieDescription = buff.toString();
		}
		else if (currentTag.equals("AudioLanguage"))
		{
			StringBuffer buff = text.append(ch,start,length);
			service.language = buff.toString();
		}
	}

	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public final void endElement(String uri,String localName,String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		currentTag = "";
		text.setLength(0);
		if ("MovieDescription".equalsIgnoreCase(localName))
			inMovieDescription = false;
	}

	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public final void startDocument()throws SAXException
	{
		super.startDocument();
	}

	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public final void startElement(String uri,String localName,String qName, Attributes attributes)throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		currentTag = localName;
		text.setLength(0);

			if ("Service".equalsIgnoreCase(localName))
			{
				//Enforce the Global Id of the Service.
				service.globalServiceId  = attributes.getValue("globalServiceID");
				
				//Enforce the Id of the Service.
				service.serviceId    = attributes.getValue("id");
				// An "id" attribute is required; without it hashCode throws on null.
				service.serviceIdHash   = attributes.getValue("id").hashCode();
				
				//Enforce the HashCode of the Service.
				if(service.serviceIdHash < 0)
					service.serviceIdHash = service.serviceIdHash *-1;
				
				//Enforce the Id Version of the Service.
				service.version = attributes.getValue("version");
				
				//Enforce weather the Service is Cachable or not.
				try
				{
					String iscachable = attributes.getValue("isCachable");
					if(iscachable != null && iscachable.equalsIgnoreCase("no")) {
						service.cachable = false;
					}
				}
				catch(Exception e) {
				
				}

				//Enforce the Validation Start Date of the Service.
				long e = -1;
				if (attributes.getValue("validFrom")!= null)
				{
					try
					{
						e = Long.parseLong(attributes.getValue("validFrom"));
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				service.validFrom = e;

				//Enforce the Validation End Date of the Service.
				e = -1;
				if (attributes.getValue("validTo")!= null)
				{
					try
					{
						e = Long.parseLong(attributes.getValue("validTo"));
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				service.validTo = e;

				//Enforce the weight of the Service.
				int wt = -1;
				if (attributes.getValue("weight")!= null)
				{
					try
					{
						wt = Integer.parseInt(attributes.getValue("weight"));
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				service.weight = wt;

				//Enforce the Emergency Alert Service Attribute of the Service.
				service.emergency = attributes.getValue("emergency");
				
				//Get the Controlled Access.
				service.controlledAccess = null;
			}
			else if ("ServiceType".equalsIgnoreCase(localName))
			{
				//Get the Service Type Name of the Service.
				service.serviceTypeName = attributes.getValue("serviceTypeName");
				
				//Get the Service Type Image of the Service.
				service.serviceTypeImage = attributes.getValue("serviceTypeImage");
			}
			else if ("ParentalRating".equalsIgnoreCase(localName))
			{
				//Get the Parental Rating of the Service.
				service.parentalRating = attributes.getValue("ratingValueName");
			}
			else if ("Description".equalsIgnoreCase(localName))
			{
				//Only a Description inside a Movie Description carries these attributes.
				if (inMovieDescription)
				{
					//Enforce the Artist Name.
					service.artists = attributes.getValue("artists");
					
					//Enforce the Director Name.
					service.director = attributes.getValue("director");
					
					//Enforce the Audio Language for the Movie.
					service.movieLanguage = attributes.getValue("language");
					
					//Enforce the Audio Category for the Movie.
					service.movieCategory = attributes.getValue("category");
				}
			}
			else if ("Genre".equalsIgnoreCase(localName))
			{
				String type = attributes.getValue("type");
				if (type != null && type.equalsIgnoreCase("main"))
				{
					inMainGenre 	= true;
					inSecondaryGenre = false;
					service.mainGenreType = type;
				}
				else if (type != null && type.equalsIgnoreCase("secondary"))
				{
					inSecondaryGenre = true;
					inMainGenre      = false;
					service.secondaryGenreType = type;
				}
			}
			else if ("PreviewDataReference".equalsIgnoreCase(localName))
			{
				//Get the Usage; usage 2 is stored separately from the others.
				int usage = -1;
				if (attributes.getValue("usage") != null)
				{
					try
					{
						usage = Integer.parseInt(attributes.getValue("usage"));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// Usage 2 is a preview reference; any other or missing usage is treated as the
				// icon.
				if (usage == 2) {
					service.previewIdRef = attributes.getValue("idRef");
					service.previewUsage = 2;
				} else {
					service.iconIdRef = attributes.getValue("idRef");
				}
			}
			else if ("proprietaryelements".equalsIgnoreCase(localName))
			{
				//Get the Recordable for the ServiceFragment.
				service.recordable = attributes.getValue("recordable");
				
				//Get the flag1 for the ServiceFragment.
				service.flag1 = attributes.getValue("flag1");
				
				//Get the flag2 for the ServiceFragment.
				service.flag2 = attributes.getValue("flag2");
				
				//Getting EPG Enabled Key value
				service.epgEnabled = attributes.getValue("epgEnabled");
			}
			else if ("PriceCategory".equalsIgnoreCase(localName))
			{
				//Get the Price Id.
				service.priceId = attributes.getValue("id");
				
				//Get the Price Value.
				service.priceCategory = attributes.getValue("value");
			}
			else if ("NowPlaying".equalsIgnoreCase(localName))
			{
				service.nowPlaying = attributes.getValue("value");
			}
			else if ("NewArrivals".equalsIgnoreCase(localName))
			{
				service.newArrivals = attributes.getValue("value");
			}
			else if ("MovieDescription".equalsIgnoreCase(localName))
			{
				// Marks Description elements until the matching end tag as movie details rather
				// than the service description.
				inMovieDescription = true;
				service.movieLength = attributes.getValue("length");
			}
			else if("PopularityRating".equalsIgnoreCase(localName))
			{
				service.popularityRatingSystem = attributes.getValue("ratingSystem");
				service.popularityRating = attributes.getValue("ratingValueName");
			}
	}
}
