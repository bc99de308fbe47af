/*
 * Produces the detached CMS signature that PDFBox embeds when a document is signed. It uses the
 * private key handed in and the certificate chain held by the callback's BiometricSigner. sign
 * buffers the bytes PDFBox passes in and hashes them with SHA-256. It then builds a SignerInfo
 * whose signed attributes are the signing time and that digest, and encodes a SignedData without
 * the content. Each caught failure surfaces as an IOException wrapping its cause, which
 * SignDocumentsCallback inspects to detect an expired key.
 */
package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public final class PdfSignatureProvider implements SignatureInterface {
    public final SignDocumentsCallback callback;
    public final PrivateKey key;

    public PdfSignatureProvider(SignDocumentsCallback callback, PrivateKey privateKey) {
        this.callback = callback;
        this.key = privateKey;
    }

    @Override
    public final byte[] sign(InputStream content) throws IOException {
        Exception error;
        try {
            // The stream is read once into memory because both the digest and the CMS content need
            // the same bytes.
            byte[] data = IOUtils.toByteArray(content);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            KeyStoreWrapper keyStoreManager = callback.manager.certificateStore;
            Certificate[] certificateChain;
            try {
                // A KeyStoreException becomes a PKIException so it reaches the shared handling at
                // the end.
                certificateChain = keyStoreManager.keyStore.getCertificateChain(keyStoreManager.alias);
            } catch (KeyStoreException e) {
                throw new PKIException(e);
            }
            JcaCertStore certStore = new JcaCertStore(Arrays.asList(certificateChain));
            ASN1EncodableVector attributes = new ASN1EncodableVector();
            // The signing time is the device clock at the moment of signing.
            attributes.add(new Attribute(CMSAttributes.signingTime, new DERSet(new DERUTCTime(Calendar.getInstance().getTime()))));
            // The messageDigest attribute holds the SHA-256 value computed above, and it must
            // cover exactly the bytes PDFBox passed in.
            attributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
            SignerInfoGeneratorBuilder signerInfoGeneratorBuilder = new SignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)));
            // An OperatorCreationException thrown while building the signer is the case
            // SignDocumentsCallback checks for a KeyExpiredException cause.
            ContentSigner contentSigner = new JcaContentSignerBuilder("SHA256WithRSA").build(this.key);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(signerInfoGeneratorBuilder.build(contentSigner,
                    new JcaX509CertificateHolder((X509Certificate) callback.manager.certificateStore.getCertificate())));
            generator.addCertificates(certStore);
            // false leaves the content out of the SignedData, giving the detached form that the
            // SUBFILTER_ADBE_PKCS7_DETACHED subfilter declares.
            return generator.generate(new CMSProcessableByteArray(data), false).getEncoded();
        } catch (GeneralSecurityException e) {
            error = e;
        } catch (CMSException e) {
            error = e;
        } catch (OperatorCreationException e) {
            error = e;
        } catch (IOException e) {
            error = e;
        } catch (PKIException e) {
            error = e;
        }
        // Every caught type ends here, because SignatureInterface.sign may only throw IOException;
        // the original exception is kept as the cause.
        throw new IOException(error);
    }
}
