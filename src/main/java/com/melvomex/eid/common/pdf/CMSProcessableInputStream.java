package com.melvomex.eid.common.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.Asn1Identifier;
import unnamed.CMSProcessable;
import unnamed.CmsObjectIdentifiers;
import unnamed.ErrorResults;

/**
 * Wraps a stream as CMS content. write consumes the stream and closes it, so the content can be
 * written only once, and getContent returns that same stream.
 */
class  CMSProcessableInputStream implements CMSProcessable
{
	private final Asn1Identifier contentType;
    private InputStream in;
    
    /**
     * @param type the content type OID
     * @param is the content stream
     */
    public CMSProcessableInputStream(Asn1Identifier type, InputStream is)
    {
    	this.contentType = type;
        in = is;
    }

    @Override
    public Asn1Identifier getContentType()
    {
    	return contentType;
    }
    
    /**
     * Create base from an inputstream with the OID for Data.
     * @param is the inputstream to wrap.
     */
    public CMSProcessableInputStream(InputStream is)
    {
        // With no type given, the content type is the CMS Data OID.
        this(new Asn1Identifier(CmsObjectIdentifiers.DATA.id), is);
    }

    @Override
    public Object getContent()
    {
        return in;
    }

    /**
     * Write the stream out 
     */
    @Override
    public void write(OutputStream out) throws IOException
    {
        ErrorResults.copy(in, out);      
        in.close();
    }
}
