package com.melvomex.eid.common.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.util.io.Streams;

/**
 * Wraps a stream as CMS content. write consumes the stream and closes it, so the content can be
 * written only once, and getContent returns that same stream.
 */
class  CMSProcessableInputStream implements CMSTypedData
{
	private final ASN1ObjectIdentifier contentType;
    private InputStream in;
    
    /**
     * @param type the content type OID
     * @param is the content stream
     */
    public CMSProcessableInputStream(ASN1ObjectIdentifier type, InputStream is)
    {
    	this.contentType = type;
        in = is;
    }

    @Override
    public ASN1ObjectIdentifier getContentType()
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
        this(new ASN1ObjectIdentifier(CMSObjectIdentifiers.data.getId()), is);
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
        Streams.pipeAll(in, out);      
        in.close();
    }
}
