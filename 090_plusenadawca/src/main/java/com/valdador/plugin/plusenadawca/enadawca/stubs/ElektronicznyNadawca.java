/*
 * Declares the client-side contract of a SOAP service for JAX-WS: a proxy built for this interface
 * turns each method call into one request message and maps the reply back into Java objects. Most
 * operations use wrapped document style, so the runtime packs the arguments into the named request
 * bean and unpacks the response bean into the return value or into Holder arguments. Three
 * operations use bare style and exchange whole request and response objects. Identifiers and
 * objects returned by some calls, such as envelope ids, buffer objects, profile ids and guid
 * strings, are the inputs of others. The interface holds no state of its own, and each Holder
 * lives for one call only.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Holder;
import jakarta.xml.ws.RequestWrapper;
import jakarta.xml.ws.ResponseWrapper;

import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Service endpoint interface for the namespace and port type name given here; JAX-WS generates a
 * dynamic proxy for it at run time, so no implementing class appears in this code. XmlSeeAlso adds
 * ObjectFactory to the JAXB context, which makes the element factories and types it declares known
 * to the marshaller even where no method signature names them. Methods without their own
 * SOAPBinding fall back to the JAX-WS default of document/literal with wrapped parameters, which
 * the RequestWrapper and ResponseWrapper annotations below depend on.
 */
@WebService(targetNamespace = "http://e-nadawca.poczta-polska.pl", name = "ElektronicznyNadawca")
@XmlSeeAlso({ObjectFactory.class})
public interface ElektronicznyNadawca {
   
    // Sends idEnvelope as the only child of the request wrapper and returns nothing directly. When
    // the reply arrives, the proxy decodes the base64 pdfContent element into a byte array and
    // stores it in the first holder's value field, and stores the error list in the second. The
    // caller must supply Holder objects and read their value fields after the call. Because
    // idEnvelope is a primitive int it cannot be null on the Java side, and zero is passed on as
    // an ordinary value.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getFirmowaPocztaBook")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetFirmowaPocztaBook", localName = "getFirmowaPocztaBook", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetFirmowaPocztaBookResponse", localName = "getFirmowaPocztaBookResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getFirmowaPocztaBook(
        @WebParam(name = "idEnvelope", targetNamespace = "")
        int idEnvelope,
        @WebParam(name = "pdfContent", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<byte[]> pdfContent,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // checklistTemplate is INOUT: the list the caller places in the holder is marshalled into the
    // request, and after the reply the holder's value is replaced by the list read from the
    // response. A caller that still needs the list it sent must keep its own reference before the
    // call. Errors arrive separately through the second holder.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/createChecklistTemplate")
    @RequestWrapper(localName = "createChecklistTemplate", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateChecklistTemplate")
    @ResponseWrapper(localName = "createChecklistTemplateResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateChecklistTemplateResponse")
    void createChecklistTemplate(
            @WebParam(name = "checklistTemplate", targetNamespace = "", mode = WebParam.Mode.INOUT)
            Holder<List<ChecklistTemplateType>> checklistTemplate,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // Uses the same INOUT pattern as createChecklistTemplate: the ParcelContentType list in the
    // holder is sent, then overwritten with the list from the response. Unlike updateParcelContent
    // and deleteParcelContent, which take a plain list and return only errors, this call hands
    // back objects through the holder.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/createParcelContent")
    @RequestWrapper(localName = "createParcelContent", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateParcelContent")
    @ResponseWrapper(localName = "createParcelContentResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateParcelContentResponse")
    void createParcelContent(
            @WebParam(name = "parcelContent", targetNamespace = "", mode = WebParam.Mode.INOUT)
            Holder<List<ParcelContentType>> parcelContent,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // Wrapped operation whose WebResult is named error, so the response bean's error elements
    // become the return value and no holders are involved. Each BuforType in the argument is
    // written as a repeated bufor element. The same type is returned by getEnvelopeBuforList and
    // createEnvelopeBufor, so objects read from those calls can be passed back here.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/updateEnvelopeBufor")
    @RequestWrapper(localName = "updateEnvelopeBufor", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateEnvelopeBufor")
    @ResponseWrapper(localName = "updateEnvelopeBuforResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateEnvelopeBuforResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> updateEnvelopeBufor(
            @WebParam(name = "bufor", targetNamespace = "")
            List<BuforType> bufor
    );

    // Takes the same ParcelContentType list as updateParcelContent and the same return shape. The
    // returned list is where this contract carries the service's error elements; transport
    // problems and SOAP faults do not appear in it but are thrown by the proxy as exceptions.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/deleteParcelContent")
    @RequestWrapper(localName = "deleteParcelContent", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.DeleteParcelContent")
    @ResponseWrapper(localName = "deleteParcelContentResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.DeleteParcelContentResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> deleteParcelContent(
            @WebParam(name = "parcelContent", targetNamespace = "")
            List<ParcelContentType> parcelContent
    );

    // Has the same shape as getFirmowaPocztaBook: an int idEnvelope goes in, one byte array and an
    // error list come out through holders. getAddressLabel takes the same input but returns a list
    // of AddressLabelContent instead of a single byte array. getAddresLabelByGuidCompact also
    // returns one byte array, but selects by guid list and buffer rather than by envelope.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getAddresLabelCompact")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAddresLabelCompact", localName = "getAddresLabelCompact", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAddresLabelCompactResponse", localName = "getAddresLabelCompactResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getAddresLabelCompact(
        @WebParam(name = "idEnvelope", targetNamespace = "")
        int idEnvelope,
        @WebParam(name = "pdfContent", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<byte[]> pdfContent,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // The new password travels as a plain string element inside the request wrapper, and the
    // service's errors are the return value. getPasswordExpiredDate is the matching read operation
    // and returns a date rather than an error list.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/changePassword")
    @RequestWrapper(localName = "changePassword", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.ChangePassword")
    @ResponseWrapper(localName = "changePasswordResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.ChangePasswordResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> changePassword(
            @WebParam(name = "newPassword", targetNamespace = "")
            String newPassword
    );

    // The envelopeStatus holder receives an EnvelopeStatusType, the same type that sendEnvelope
    // and uploadIWDContent place in their envelopeStatus holders. Those two calls also return an
    // idEnvelope holder, and its value can be unboxed into this int parameter. Unboxing a null
    // Integer throws a NullPointerException before any request is sent.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEnvelopeStatus")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeStatus", localName = "getEnvelopeStatus", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeStatusResponse", localName = "getEnvelopeStatusResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getEnvelopeStatus(
        @WebParam(name = "idEnvelope", targetNamespace = "")
        int idEnvelope,
        @WebParam(name = "envelopeStatus", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<EnvelopeStatusType> envelopeStatus,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Takes a primitive int idKarta, the same parameter name and type used by getParcelContentList
    // and setAktywnaKarta, while getKarty accepts a list of such ids. Results come back through
    // holders rather than as a return value, with the AdditionalActivityType list first and the
    // errors second.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getAdditionalActivitiesList")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAdditionalActivitiesList", localName = "getAdditionalActivitiesList", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAdditionalActivitiesListResponse", localName = "getAdditionalActivitiesListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getAdditionalActivitiesList(
        @WebParam(name = "idKarta", targetNamespace = "")
        int idKarta,
        @WebParam(name = "additionalActivity", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<AdditionalActivityType>> additionalActivity,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Has no input parameters, so the request wrapper is sent as an empty element. Both outputs
    // arrive through holders. The ReturnDocumentProfileType items are the same type passed to
    // createReturnDocumentsProfile and updateReturnDocumentsProfile.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getReturnDocumentsProfileList")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetReturnDocumentsProfileList", localName = "getReturnDocumentsProfileList", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetReturnDocumentsProfileListResponse", localName = "getReturnDocumentsProfileListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getReturnDocumentsProfileList(
        @WebParam(name = "profile", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ReturnDocumentProfileType>> profile,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Sends a list of ObszarAdresowyType and returns a list of ObszarAdresowyResponseType
    // directly. The signature itself does not tie a position in the response to a position in the
    // request, so any pairing has to rely on the data carried in the items.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/isObszarMiasto")
    @RequestWrapper(localName = "isObszarMiasto", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.IsObszarMiasto")
    @ResponseWrapper(localName = "isObszarMiastoResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.IsObszarMiastoResponse")
    @WebResult(name = "obszarAdresowy", targetNamespace = "")
    List<ObszarAdresowyResponseType> isObszarMiasto(
            @WebParam(name = "adres", targetNamespace = "")
            List<ObszarAdresowyType> adres
    );

    // Selects by a list of guid strings plus a boxed idBufor that the caller may leave null.
    // Results go into the content holder as AddressLabelContent, the same element type returned by
    // getAddressLabel and getAddresLabelByGuid, so the same reading code can handle all three.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getBlankietPobraniaByGuids")
    @RequestWrapper(localName = "getBlankietPobraniaByGuids", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetBlankietPobraniaByGuids")
    @ResponseWrapper(localName = "getBlankietPobraniaByGuidsResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetBlankietPobraniaByGuidsResponse")
    void getBlankietPobraniaByGuids(
            @WebParam(name = "guid", targetNamespace = "")
            List<String> guid,
            @WebParam(name = "idBufor", targetNamespace = "")
            Integer idBufor,
            @WebParam(name = "content", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<AddressLabelContent>> content,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<ErrorType>> error
    );

    // The single XMLGregorianCalendar argument is written in the lexical form its set fields
    // determine: a calendar with only year, month and day serializes as an xs:date, while one that
    // also has time fields serializes as a dateTime. Each returned byte array is decoded from one
    // base64 zapowiedzFakturyZipFile element. addRozbieznoscDoZapowiedziFaktur sends byte arrays
    // in the opposite direction.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getZapowiedziFaktur")
    @RequestWrapper(localName = "getZapowiedziFaktur", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetZapowiedziFaktur")
    @ResponseWrapper(localName = "getZapowiedziFakturResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetZapowiedziFakturResponse")
    @WebResult(name = "zapowiedzFakturyZipFile", targetNamespace = "")
    List<byte[]> getZapowiedziFaktur(
        @WebParam(name = "data", targetNamespace = "")
        XMLGregorianCalendar data
    );

    // The Java parameter iwdContent maps to the XML element IWDContent because the WebParam name
    // controls marshalling. Renaming the Java parameter has no effect on the wire, but changing
    // the annotation name breaks the mapping. uploadIWDContent sends bytes under the same element
    // name.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/downloadIWDContent")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.DownloadIWDContent", localName = "downloadIWDContent", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.DownloadIWDContentResponse", localName = "downloadIWDContentResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void downloadIWDContent(
        @WebParam(name = "idEnvelope", targetNamespace = "")
        int idEnvelope,
        @WebParam(name = "IWDContent", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<byte[]> iwdContent,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Returns the same three outputs as createReturnDocumentsProfile: a Boolean result, an Integer
    // idProfile and the error list. Because the holders are typed with boxed Boolean and Integer,
    // their values can be null, so callers should test for null before unboxing.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/updateReturnDocumentsProfile")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateReturnDocumentsProfile", localName = "updateReturnDocumentsProfile", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateReturnDocumentsProfileResponse", localName = "updateReturnDocumentsProfileResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void updateReturnDocumentsProfile(
        @WebParam(name = "profile", targetNamespace = "")
        ReturnDocumentProfileType profile,
        @WebParam(name = "result", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<Boolean> result,
        @WebParam(name = "idProfile", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<Integer> idProfile,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Sends PrzesylkaType objects together with a boxed idBufor, which may be null. The response
    // element retval becomes the returned list of AddShipmentResponseItemType. Unlike most write
    // operations in this interface, no separate error list is declared. getEnvelopeBufor returns
    // the same PrzesylkaType, so a buffer's content can be read back in the form it was sent.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/addShipment")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipment", localName = "addShipment", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponse", localName = "addShipmentResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @WebResult(name = "retval", targetNamespace = "")
    public List<AddShipmentResponseItemType> addShipment(
        @WebParam(name = "przesylki", targetNamespace = "")
        List<PrzesylkaType> przesylki,
        @WebParam(name = "idBufor", targetNamespace = "")
        Integer idBufor
    );

    // Takes the identifier as a primitive int and returns the service's errors.
    // addZalacznikDoReklamacji takes its identifier as a String, so a value used with both calls
    // has to be converted between the two types.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/cancelReklamacja")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CancelReklamacja", localName = "cancelReklamacja", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CancelReklamacjaResponse", localName = "cancelReklamacjaResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @WebResult(name = "error", targetNamespace = "")
    public List<ErrorType> cancelReklamacja(
        
        @WebParam(name = "idRelkamacja", targetNamespace = "")
        int idRelkamacja
    );

    // Has four inputs: a boxed urzadNadania, the pakiet list, a boxed idBufor and a ProfilType. It
    // has four outputs, filled into holders in the declared order idEnvelope, envelopeStatus,
    // error and envelopeFilename. The response wrapper class SendEnvelopeResponseType is shared
    // with uploadIWDContent, so a change to that class affects both operations. The resulting
    // idEnvelope is the input expected by getEnvelopeStatus, getEnvelopeContentFull,
    // getEnvelopeContentShort, getOutboxBook and the label operations.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/sendEnvelope")
    @RequestWrapper(localName = "sendEnvelope", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SendEnvelope")
    @ResponseWrapper(localName = "sendEnvelopeResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SendEnvelopeResponseType")
    void sendEnvelope(
            @WebParam(name = "urzadNadania", targetNamespace = "")
            Integer urzadNadania,
            @WebParam(name = "pakiet", targetNamespace = "")
            List<PakietType> pakiet,
            @WebParam(name = "idBufor", targetNamespace = "")
            Integer idBufor,
            @WebParam(name = "profil", targetNamespace = "")
            ProfilType profil,
            @WebParam(name = "idEnvelope", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<Integer> idEnvelope,
            @WebParam(name = "envelopeStatus", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<EnvelopeStatusType> envelopeStatus,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error,
            @WebParam(name = "envelopeFilename", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<String> envelopeFilename
    );

    // JednostkaOrganizacyjnaType serves both as the single input and as the element type of the
    // output list. The same type appears in setJednostkaOrganizacyjna's INOUT holder, so objects
    // read here can be edited and sent back.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getJednostkaOrganizacyjna")
    @RequestWrapper(localName = "getJednostkaOrganizacyjna", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetJednostkaOrganizacyjna")
    @ResponseWrapper(localName = "getJednostkaOrganizacyjnaResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetJednostkaOrganizacyjnaResponse")
    void getJednostkaOrganizacyjna(
            @WebParam(name = "jednostka", targetNamespace = "")
            JednostkaOrganizacyjnaType jednostka,
            @WebParam(name = "jednostkaOrganizacyjna", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<JednostkaOrganizacyjnaType>> jednostkaOrganizacyjna,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // Mirrors deleteParcelContent: a ParcelContentType list goes in and the errors are returned.
    // The blank line inside the parameter list has no effect on the mapping.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/updateParcelContent")
    @RequestWrapper(localName = "updateParcelContent", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateParcelContent")
    @ResponseWrapper(localName = "updateParcelContentResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateParcelContentResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> updateParcelContent(
            
            @WebParam(name = "parcelContent", targetNamespace = "")
            List<ParcelContentType> parcelContent
    );

    // Both bounds are XMLGregorianCalendar values bound to the startDate and endDate elements by
    // position. Swapping the two Java arguments would therefore send the end date as startDate,
    // and the compiler cannot detect it because the types are identical. The result is a list of
    // EnvelopeInfoType returned directly.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEnvelopeList")
    @RequestWrapper(localName = "getEnvelopeList", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeList")
    @ResponseWrapper(localName = "getEnvelopeListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeListResponse")
    @WebResult(name = "envelopes", targetNamespace = "")
    List<EnvelopeInfoType> getEnvelopeList(
        @WebParam(name = "startDate", targetNamespace = "")
        XMLGregorianCalendar startDate,

        @WebParam(name = "endDate", targetNamespace = "")
        XMLGregorianCalendar endDate
    );


    // Takes an int idEnvelope and fills the content holder with AddressLabelContent items.
    // getAddresLabelByGuid returns the same item type but selects by guids and buffer rather than
    // by envelope.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getAddressLabel")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAddressLabel", localName = "getAddressLabel", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAddressLabelResponse", localName = "getAddressLabelResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getAddressLabel(
        @WebParam(name = "idEnvelope", targetNamespace = "")
        int idEnvelope,
        @WebParam(name = "content", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<AddressLabelContent>> content,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // idProfile is INOUT, so the caller must set the id to delete in holder.value before the call,
    // because that value is what gets sent. Afterwards it is replaced by the idProfile from the
    // response. The outcome flag and the errors arrive in the other two holders.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/deleteReturnDocumentsProfile")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.DeleteReturnDocumentsProfile", localName = "deleteReturnDocumentsProfile", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.DeleteReturnDocumentsProfileResponse", localName = "deleteReturnDocumentsProfileResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void deleteReturnDocumentsProfile(
        @WebParam(name = "idProfile", targetNamespace = "", mode = WebParam.Mode.INOUT)
            jakarta.xml.ws.Holder<Integer> idProfile,
        @WebParam(name = "result", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<Boolean> result,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // A single plan string goes in, and three holders come back: lastUpdate as a calendar, usluga
    // as a list of UslugiType and the errors. getKierunki takes the same plan string plus a
    // postcode prefix and returns KierunekType items instead.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getKierunkiInfo")
    @RequestWrapper(localName = "getKierunkiInfo", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetKierunkiInfo")
    @ResponseWrapper(localName = "getKierunkiInfoResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetKierunkiInfoResponse")
    public void getKierunkiInfo(
        @WebParam(name = "plan", targetNamespace = "")
        String plan,
        @WebParam(name = "lastUpdate", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<XMLGregorianCalendar> lastUpdate,
        @WebParam(name = "usluga", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<UslugiType>> usluga,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<ErrorType>> error
    );

    // Has no arguments; the request wrapper is the getLibrariesForLegalDeposits element and the
    // libraryForLegalDeposit elements of the response become the returned list.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getListaBibliotek")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetLibrariesForLegalDeposits", localName = "getLibrariesForLegalDeposits", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetLibrariesForLegalDepositsResponse", localName = "getLibrariesForLegalDepositsResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @WebResult(name = "libraryForLegalDeposit", targetNamespace = "")
    public java.util.List<LibraryForLegalDepositType> getLibrariesForLegalDeposits();

    // On success, the idProfile holder receives an Integer that can be placed into the INOUT
    // holder of deleteReturnDocumentsProfile. updateReturnDocumentsProfile returns the same
    // outputs. The Boolean result holder may be null, so it needs a null check before unboxing.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/createReturnDocumentsProfile")
    @RequestWrapper(localName = "createReturnDocumentsProfile", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateReturnDocumentsProfile")
    @ResponseWrapper(localName = "createReturnDocumentsProfileResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateReturnDocumentsProfileResponse")
    void createReturnDocumentsProfile(
            @WebParam(name = "profile", targetNamespace = "")
            ReturnDocumentProfileType profile,
            @WebParam(name = "result", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<Boolean> result,
            @WebParam(name = "idProfile", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<Integer> idProfile,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // Has no arguments and returns AccountType items directly; this is the same type that
    // createAccount and updateAccount send.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getAccountList")
    @RequestWrapper(localName = "getAccountList", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAccountList")
    @ResponseWrapper(localName = "getAccountListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAccountListResponse")
    @WebResult(name = "account", targetNamespace = "")
    List<AccountType> getAccountList();

    // A boxed idBufor selects the buffer; the przesylka holder receives PrzesylkaType items, the
    // type addShipment sends. That lets a caller add shipments to a buffer and read back that
    // buffer's content in the same model.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEnvelopeBufor")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeBufor", localName = "getEnvelopeBufor", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeBuforResponse", localName = "getEnvelopeBuforResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getEnvelopeBufor(
        @WebParam(name = "idBufor", targetNamespace = "")
        Integer idBufor,
        @WebParam(name = "przesylka", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<PrzesylkaType>> przesylka,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Returns PrzesylkaFullType items for an int idEnvelope. getEnvelopeContentShort takes the
    // same input and returns PrzesylkaShortType instead, so the caller picks the level of detail
    // by choosing which operation to call.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEnvelopeContentFull")
    @RequestWrapper(localName = "getEnvelopeContentFull", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeContentFull")
    @ResponseWrapper(localName = "getEnvelopeContentFullResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeContentFullResponse")
    @WebResult(name = "przesylka", targetNamespace = "")
    List<PrzesylkaFullType> getEnvelopeContentFull(
        @WebParam(name = "idEnvelope", targetNamespace = "")
        int idEnvelope
    );

    // Each string in the list is written as one guidZgodaEZwrot element, and the service's errors
    // are the return value. The strings are passed through as given.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/wyslijLinkaOStatusieEZwrotu")
    @RequestWrapper(localName = "wyslijLinkaOStatusieEZwrotu", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.WyslijLinkaOStatusieEZwrotu")
    @ResponseWrapper(localName = "wyslijLinkaOStatusieEZwrotuResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.WyslijLinkaOStatusieEZwrotuResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> wyslijLinkaOStatusieEZwrotu(
        @WebParam(name = "guidZgodaEZwrot", targetNamespace = "")
        List<String> guidZgodaEZwrot
    );

    // Each byte array becomes its own base64 rozbieznosciZipFile element, and base64 grows the
    // data to about four thirds of its byte count. For example, a 3,000,000 byte array is sent as
    // 4,000,000 characters, and the whole list is built as text within a single request.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/addRozbieznoscDoZapowiedziFaktur")
    @RequestWrapper(localName = "addRozbieznoscDoZapowiedziFaktur", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddRozbieznoscDoZapowiedziFaktur")
    @ResponseWrapper(localName = "addRozbieznoscDoZapowiedziFakturResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddRozbieznoscDoZapowiedziFakturResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> addRozbieznoscDoZapowiedziFaktur(
        @WebParam(name = "rozbieznosciZipFile", targetNamespace = "")
        List<byte[]> rozbieznosciZipFile
    );

    // Sends two AdresType objects and five plain strings. The date, hour, count and mass are all
    // typed as String, so the proxy does no formatting or numeric conversion, and the caller must
    // supply the text in the form the service expects. Because five adjacent parameters share the
    // String type, swapping two of them still compiles and sends the values under the wrong
    // element names.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/zamowKuriera")
    @RequestWrapper(localName = "zamowKuriera", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.ZamowKuriera")
    @ResponseWrapper(localName = "zamowKurieraResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.ZamowKurieraResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> zamowKuriera(
        @WebParam(name = "miejsceOdbioru", targetNamespace = "")
        AdresType miejsceOdbioru,
            
        @WebParam(name = "nadawca", targetNamespace = "")
        AdresType nadawca,
                
        @WebParam(name = "oczekiwanaDataOdbioru", targetNamespace = "")
        String oczekiwanaDataOdbioru,
                         
        @WebParam(name = "oczekiwanaGodzinaOdbioru", targetNamespace = "")
        String oczekiwanaGodzinaOdbioru,
                                
        @WebParam(name = "szacowanaIloscPrzeslek", targetNamespace = "")
        String szacowanaIloscPrzeslek,
                                         
        @WebParam(name = "szacowanaLacznaMasaPrzesylek", targetNamespace = "")
        String szacowanaLacznaMasaPrzesylek,
                                                  
        @WebParam(name = "potwierdzenieZamowieniaEmail", targetNamespace = "")
        String potwierdzenieZamowieniaEmail
    );

    // Has no arguments and returns UrzadNadaniaFullType items directly.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getUrzedyNadania")
    @RequestWrapper(localName = "getUrzedyNadania", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetUrzedyNadania")
    @ResponseWrapper(localName = "getUrzedyNadaniaResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetUrzedyNadaniaResponse")
    @WebResult(name = "urzedyNadania", targetNamespace = "")
    List<UrzadNadaniaFullType> getUrzedyNadania();

    // Has no arguments; the urzadWydaniaEPrzesylki elements become the returned list of
    // UrzadWydaniaEPrzesylkiType.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getUrzedyWydajaceEPrzesylki")
    @RequestWrapper(localName = "getUrzedyWydajaceEPrzesylki", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetUrzedyWydajaceEPrzesylki")
    @ResponseWrapper(localName = "getUrzedyWydajaceEPrzesylkiResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetUrzedyWydajaceEPrzesylkiResponse")
    @WebResult(name = "urzadWydaniaEPrzesylki", targetNamespace = "")
    List<UrzadWydaniaEPrzesylkiType> getUrzedyWydajaceEPrzesylki();

    // Selects by a list of Integer pni values, each written as its own element. The returned
    // PlacowkaPocztowaType is the same type getPlacowkiPocztowe returns when selecting by a single
    // idWojewodztwo string.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getPlacowkaPocztowa")
    @RequestWrapper(localName = "getPlacowkaPocztowa", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetPlacowkaPocztowa")
    @ResponseWrapper(localName = "getPlacowkaPocztowaResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetPlacowkaPocztowaResponse")
    @WebResult(name = "placowka", targetNamespace = "")
    List<PlacowkaPocztowaType> getPlacowkaPocztowa(
        @WebParam(name = "pni", targetNamespace = "")
        List<Integer> pni
    );

    // Takes the same int idEnvelope as getEnvelopeContentFull but returns PrzesylkaShortType
    // items.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEnvelopeContentShort")
    @RequestWrapper(localName = "getEnvelopeContentShort", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeContentShort")
    @ResponseWrapper(localName = "getEnvelopeContentShortResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeContentShortResponse")
    @WebResult(name = "przesylka", targetNamespace = "")
    List<PrzesylkaShortType> getEnvelopeContentShort(
        @WebParam(name = "idEnvelope", targetNamespace = "")
        int idEnvelope
    );

    // A boxed idBufor selects what to clear; the Boolean retval holder and the error holder
    // receive the outputs. clearEnvelopeByGuids takes the same idBufor plus a guid list and
    // returns its errors directly instead of through holders.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/clearEnvelope")
    @RequestWrapper(localName = "clearEnvelope", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.ClearEnvelope")
    @ResponseWrapper(localName = "clearEnvelopeResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.ClearEnvelopeResponse")
    void clearEnvelope(
            @WebParam(name = "idBufor", targetNamespace = "")
            Integer idBufor,
            @WebParam(name = "retval", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<Boolean> retval,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // ProfilType here is the same type getProfilList returns, createProfil sends and sendEnvelope
    // takes as its profil argument, so one object model covers reading, creating, updating and
    // using a profile.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/updateProfil")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateProfil", localName = "updateProfil", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateProfilResponse", localName = "updateProfilResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @WebResult(name = "error", targetNamespace = "")
    public List<ErrorType> updateProfil(@WebParam(name = "profil", targetNamespace = "") ProfilType profil);

    // Sends StatusZgodyEZwrotType items, each as a statusZgody element. getListaZgodEZwrotow
    // filters by a different type, StatusZgodyEZwrotNameType, so the two calls do not share a
    // parameter class.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/setStatusZgodyNaEZwrot")
    @RequestWrapper(localName = "setStatusZgodyNaEZwrot", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SetStatusZgodyNaEZwrot")
    @ResponseWrapper(localName = "setStatusZgodyNaEZwrotResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SetStatusZgodyNaEZwrotResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> setStatusZgodyNaEZwrot(
        @WebParam(name = "statusZgody", targetNamespace = "")
        List<StatusZgodyEZwrotType> statusZgody
    );


    // Both buffer ids are primitive ints, unlike the boxed Integer idBufor used elsewhere. Passing
    // a null Integer variable here therefore throws a NullPointerException during unboxing before
    // any request is made. The guid strings go in as a list, and the notMovedGuid holder receives
    // a list of guid strings from the response.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/moveShipments")
    @RequestWrapper(localName = "moveShipments", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.MoveShipments")
    @ResponseWrapper(localName = "moveShipmentsResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.MoveShipmentsResponse")
    void moveShipments(
        @WebParam(name = "idBuforFrom", targetNamespace = "")
        int idBuforFrom,
        @WebParam(name = "idBuforTo", targetNamespace = "")
        int idBuforTo,
        @WebParam(name = "guid", targetNamespace = "")
        List<String> guid,
        @WebParam(name = "notMovedGuid", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<String>> notMovedGuid,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Has no input; the bufor holder receives BuforType items, the type that createEnvelopeBufor
    // and updateEnvelopeBufor also use.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEnvelopeBuforList")
    @RequestWrapper(localName = "getEnvelopeBuforList", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeBuforList")
    @ResponseWrapper(localName = "getEnvelopeBuforListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeBuforListResponse")
    void getEnvelopeBuforList(
            @WebParam(name = "bufor", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<BuforType>> bufor,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // Sends a ChecklistTemplateType list and returns errors directly. createChecklistTemplate, by
    // contrast, sends the list through an INOUT holder and gets objects back.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/updateChecklistTemplate")
    @RequestWrapper(localName = "updateChecklistTemplate", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateChecklistTemplate")
    @ResponseWrapper(localName = "updateChecklistTemplateResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateChecklistTemplateResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> updateChecklistTemplate(
            @WebParam(name = "checklistTemplate", targetNamespace = "")
            List<ChecklistTemplateType> checklistTemplate
    );

    // Has no arguments; the kategoriePowodowReklamacji elements become the returned list.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getListaPowodowReklamacji")
    @RequestWrapper(localName = "getListaPowodowReklamacji", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetListaPowodowReklamacji")
    @ResponseWrapper(localName = "getListaPowodowReklamacjiResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetListaPowodowReklamacjiResponse")
    @WebResult(name = "kategoriePowodowReklamacji", targetNamespace = "")
    List<KategoriePowodowReklamacjiType> getListaPowodowReklamacji();

    // Takes the identifier as a String, unlike cancelReklamacja's int, together with a list of
    // ZalacznikDoReklamacjiType items written as zalacznik elements.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/addZalacznikDoReklamacji")
    @RequestWrapper(localName = "addZalacznikDoReklamacji", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddZalacznikDoReklamacji")
    @ResponseWrapper(localName = "addZalacznikDoReklamacjiResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddZalacznikDoReklamacjiResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> addZalacznikDoReklamacji(
        @WebParam(name = "idReklamacja", targetNamespace = "")
        String idReklamacja,
        @WebParam(name = "zalacznik", targetNamespace = "")
        List<ZalacznikDoReklamacjiType> zalacznik
    );

    // Sends one AccountType, the type getAccountList returns and updateAccount accepts, and
    // returns the errors directly.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/createAccount")
    @RequestWrapper(localName = "createAccount", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateAccount")
    @ResponseWrapper(localName = "createAccountResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateAccountResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> createAccount(
        @WebParam(name = "account", targetNamespace = "")
        AccountType account
    );

    // The guid list and a PrintType go in; the printResult holder receives PrintResultType items,
    // and the errors go to the second holder.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getPrintForParcel")
    @RequestWrapper(localName = "getPrintForParcel", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetPrintForParcel")
    @ResponseWrapper(localName = "getPrintForParcelResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetPrintForParcelResponse")
    void getPrintForParcel(
            @WebParam(name = "guid", targetNamespace = "")
            List<String> guid,
            @WebParam(name = "type", targetNamespace = "")
            PrintType type,
            @WebParam(name = "printResult", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<PrintResultType>> printResult,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // Bare style: the GetEZDO object is the entire body element, so the caller fills its fields
    // itself and reads the whole GetEZDOResponse back. There are no holders and no separate error
    // list. The partName value names the single message part in the service description.
    // getEZDOList is a separate, wrapped operation.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEZDO")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    @WebResult(name = "getEZDOResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", partName = "parameters")
    public GetEZDOResponse getEZDO(
        @WebParam(partName = "parameters", name = "getEZDO", targetNamespace = "http://e-nadawca.poczta-polska.pl")
        GetEZDO parameters
    );

    // Takes the same inputs as getAddresLabelByGuid, a guid list and a boxed idBufor, but yields
    // one byte array in pdfContent rather than a list of AddressLabelContent.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getAddresLabelByGuidCompact")
    @RequestWrapper(localName = "getAddresLabelByGuidCompact", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAddresLabelByGuidCompact")
    @ResponseWrapper(localName = "getAddresLabelByGuidCompactResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAddresLabelByGuidCompactResponse")
    void getAddresLabelByGuidCompact(
            @WebParam(name = "guid", targetNamespace = "")
            List<String> guid,
            @WebParam(name = "idBufor", targetNamespace = "")
            Integer idBufor,
            @WebParam(name = "pdfContent", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<byte[]> pdfContent,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // A single idWojewodztwo string selects the results, which come back as PlacowkaPocztowaType,
    // the same type getPlacowkaPocztowa returns for a list of pni numbers.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getPlacowkiPocztowe")
    @RequestWrapper(localName = "getPlacowkiPocztowe", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetPlacowkiPocztowe")
    @ResponseWrapper(localName = "getPlacowkiPocztoweResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetPlacowkiPocztoweResponse")
    @WebResult(name = "placowka", targetNamespace = "")
    List<PlacowkaPocztowaType> getPlacowkiPocztowe(
        @WebParam(name = "idWojewodztwo", targetNamespace = "")
        String idWojewodztwo
    );

    // Filters by a StatusZgodyEZwrotNameType and a boxed idShop that may be left null. The lista
    // holder receives OczekujeNaZgodeEZwrotType items. getShopEZwrotyList returns
    // ShopEZwrotyInfoType items.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getListaZgodEZwrotow")
    @RequestWrapper(localName = "getListaZgodEZwrotow", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetListaZgodEZwrotow")
    @ResponseWrapper(localName = "getListaZgodEZwrotowResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetListaZgodEZwrotowResponse")
    void getListaZgodEZwrotow(
            @WebParam(name = "status", targetNamespace = "")
            StatusZgodyEZwrotNameType status,
            @WebParam(name = "idShop", targetNamespace = "")
            Integer idShop,
            @WebParam(name = "lista", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<OczekujeNaZgodeEZwrotType>> lista,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // The fully qualified java.util.List and java.lang.Integer here are the same types as the
    // imported names used elsewhere, so the mapping is no different from
    // getAddresLabelByGuidCompact apart from the output type.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getAddresLabelByGuid")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAddresLabelByGuid", localName = "getAddresLabelByGuid", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetAddresLabelByGuidResponse", localName = "getAddresLabelByGuidResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getAddresLabelByGuid(
        @WebParam(name = "guid", targetNamespace = "")
        java.util.List<String> guid,
        @WebParam(name = "idBufor", targetNamespace = "")
        java.lang.Integer idBufor,
        @WebParam(name = "content", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<AddressLabelContent>> content,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Uses AddressType for both addresses, a different class from the AdresType taken by
    // zamowKuriera, so objects of one cannot be passed as the other. weight is a boxed Integer
    // whose unit the code does not state. The guid holder receives one String.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEasyReturnSolutionLabel")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.OrderEasyReturnSolutionLabel", localName = "orderEasyReturnSolutionLabel", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.OrderEasyReturnSolutionLabelResponse", localName = "orderEasyReturnSolutionLabelResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void orderEasyReturnSolutionLabel(
        @WebParam(name = "senderAddress", targetNamespace = "")
            AddressType senderAddress,
        @WebParam(name = "recipientAddress", targetNamespace = "")
            AddressType recipientAddress,
        @WebParam(name = "weight", targetNamespace = "")
            Integer weight,
        @WebParam(name = "customsDeclaration", targetNamespace = "")
            CustomsDeclarationType customsDeclaration,
        @WebParam(name = "deliveryMethod", targetNamespace = "")
            DeliveryMethodType deliveryMethod,
        @WebParam(name = "description", targetNamespace = "")
            String description,
        @WebParam(name = "guid", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.lang.String> guid,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Returns errors directly instead of through a holder, unlike clearEnvelope, which also
    // reports a Boolean retval. The guid list and idBufor are written in the declared order.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/clearEnvelopeByGuids")
    @RequestWrapper(localName = "clearEnvelopeByGuids", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.ClearEnvelopeByGuids")
    @ResponseWrapper(localName = "clearEnvelopeByGuidsResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.ClearEnvelopeByGuidsResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> clearEnvelopeByGuids(
        @WebParam(name = "guid", targetNamespace = "")
        List<String> guid,
        @WebParam(name = "idBufor", targetNamespace = "")
        Integer idBufor
    );

    // Takes the same int idKarta as getAdditionalActivitiesList. The parcelContent holder receives
    // ParcelContentType items that can be passed on to updateParcelContent or deleteParcelContent.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getParcelContentList")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetParcelContentList", localName = "getParcelContentList", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetParcelContentListResponse", localName = "getParcelContentListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getParcelContentList(
        @WebParam(name = "idKarta", targetNamespace = "")
        int idKarta,
        @WebParam(name = "parcelContent", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ParcelContentType>> parcelContent,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<ErrorType>> error
    );

    // Sends the byte array as base64 under the IWDContent element together with a boxed
    // urzadNadania. It shares SendEnvelopeResponseType with sendEnvelope, so its four output
    // holders come in the same order: idEnvelope, envelopeStatus, error, envelopeFilename.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/uploadIWDContent")
    @RequestWrapper(localName = "uploadIWDContent", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UploadIWDContent")
    @ResponseWrapper(localName = "uploadIWDContentResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SendEnvelopeResponseType")
    void uploadIWDContent(
            @WebParam(name = "urzadNadania", targetNamespace = "")
            Integer urzadNadania,
            @WebParam(name = "IWDContent", targetNamespace = "")
            byte[] iwdContent,
            @WebParam(name = "idEnvelope", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<Integer> idEnvelope,
            @WebParam(name = "envelopeStatus", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<EnvelopeStatusType> envelopeStatus,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error,
            @WebParam(name = "envelopeFilename", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<String> envelopeFilename
    );

    // Sends one string as the in element and returns the out element as a String. It uses none of
    // the data types found elsewhere in this interface.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/hello")
    @RequestWrapper(localName = "hello", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.Hello")
    @ResponseWrapper(localName = "helloResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.HelloResponse")
    @WebResult(name = "out", targetNamespace = "")
    String hello(
        @WebParam(name = "in", targetNamespace = "")String in
    );

    // Returns an XMLGregorianCalendar. Fields absent from the reply read as
    // DatatypeConstants.FIELD_UNDEFINED, and toGregorianCalendar is the usual step before
    // comparing the date with java.time or java.util values.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getPasswordExpiredDate")
    @RequestWrapper(localName = "getPasswordExpiredDate", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetPasswordExpiredDate")
    @ResponseWrapper(localName = "getPasswordExpiredDateResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetPasswordExpiredDateResponse")
    @WebResult(name = "dataWygasniecia", targetNamespace = "")
    XMLGregorianCalendar getPasswordExpiredDate();

    // Takes only a dataNadania calendar and no buffer id, so the request names no buffer. The
    // date's XML form follows from the calendar fields the caller sets.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/setEnvelopeBuforDataNadania")
    @RequestWrapper(localName = "setEnvelopeBuforDataNadania", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SetEnvelopeBuforDataNadania")
    @ResponseWrapper(localName = "setEnvelopeBuforDataNadaniaResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SetEnvelopeBuforDataNadaniaResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> setEnvelopeBuforDataNadania(
            @WebParam(name = "dataNadania", targetNamespace = "")
            XMLGregorianCalendar dataNadania
    );

    // Sends ChecklistTemplateType items and returns errors directly, in the same shape as
    // updateChecklistTemplate.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/deleteChecklistTemplate")
    @RequestWrapper(localName = "deleteChecklistTemplate", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.DeleteChecklistTemplate")
    @ResponseWrapper(localName = "deleteChecklistTemplateResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.DeleteChecklistTemplateResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> deleteChecklistTemplate(
            @WebParam(name = "checklistTemplate", targetNamespace = "")
            List<ChecklistTemplateType> checklistTemplate
    );

    // Has no arguments; the EZDOPakiet elements become the returned list. It is wrapped, unlike
    // the bare getEZDO.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEZDOList")
    @RequestWrapper(localName = "getEZDOList", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEZDOList")
    @ResponseWrapper(localName = "getEZDOListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetEZDOListResponse")
    @WebResult(name = "EZDOPakiet", targetNamespace = "")
    List<EZDOPakietType> getEZDOList();

    // Bare style like getEZDO: the caller builds the whole GetWplatyCKP body element and receives
    // the whole GetWplatyCKPResponse, with no holders.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getWplatyCKP")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    @WebResult(name = "getWplatyCKPResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", partName = "parameters")
    public GetWplatyCKPResponse getWplatyCKP(
        @WebParam(partName = "parameters", name = "getWplatyCKP", targetNamespace = "http://e-nadawca.poczta-polska.pl")
        GetWplatyCKP parameters
    );

    // Uses the same types as addReklamacje: ReklamowanaPrzesylkaType items in, and error then
    // reklamacjaInfo holders out. The input element here is named reklamacja, while addReklamacje
    // names it reklamowanaPrzesylka, so each annotation sets its own element name for the same
    // Java type.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/addOdwolanieDoReklamacji")
    @RequestWrapper(localName = "addOdwolanieDoReklamacji", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddOdwolanieDoReklamacji")
    @ResponseWrapper(localName = "addOdwolanieDoReklamacjiResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddOdwolanieDoReklamacjiResponse")
    void addOdwolanieDoReklamacji(
            @WebParam(name = "reklamacja", targetNamespace = "")
            List<ReklamowanaPrzesylkaType> reklamacja,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error,
            @WebParam(name = "reklamacjaInfo", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ReklamacjaInfoType>> reklamacjaInfo
    );

    // Three filters go in: an XMLGregorianCalendar, a guid string and a DataZlozeniaType. The
    // result is a list of ReklamacjaRozpatrzonaType returned directly.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getReklamacje")
    @RequestWrapper(localName = "getReklamacje", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetReklamacje")
    @ResponseWrapper(localName = "getReklamacjeResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetReklamacjeResponse")
    @WebResult(name = "reklamacja", targetNamespace = "")
    List<ReklamacjaRozpatrzonaType> getReklamacje(
        @WebParam(name = "dataRozpatrzenia", targetNamespace = "")
        XMLGregorianCalendar dataRozpatrzenia,
        @WebParam(name = "guidPrzesylki", targetNamespace = "")
        String guidPrzesylki,
        @WebParam(name = "dataZlozenia", targetNamespace = "")
        DataZlozeniaType dataZlozenia
    );

    // Bare style: GetEPOStatus is sent as the whole body element and GetEPOStatusResponse is
    // returned whole, so any status or error data lives inside that object.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getEPOStatus")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    @WebResult(name = "getEPOStatusResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", partName = "parameters")
    public GetEPOStatusResponse getEPOStatus(
        @WebParam(partName = "parameters", name = "getEPOStatus", targetNamespace = "http://e-nadawca.poczta-polska.pl")
        GetEPOStatus parameters
    );

    // Sends TrasaRequestType items and returns TrasaResponseType items directly. As with
    // isObszarMiasto, the signature does not link response positions to request positions.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/isMiejscowa")
    @RequestWrapper(localName = "isMiejscowa", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.IsMiejscowa")
    @ResponseWrapper(localName = "isMiejscowaResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.IsMiejscowaResponse")
    @WebResult(name = "trasaResponse", targetNamespace = "")
    List<TrasaResponseType> isMiejscowa(
        @WebParam(name = "trasaRequest", targetNamespace = "")
        List<TrasaRequestType> trasaRequest
    );

    // Has no arguments and returns ProfilType items, the type used by createProfil, updateProfil
    // and sendEnvelope.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getProfilList")
    @RequestWrapper(localName = "getProfilList", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetProfilList")
    @ResponseWrapper(localName = "getProfilListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetProfilListResponse")
    @WebResult(name = "profil", targetNamespace = "")
    List<ProfilType> getProfilList();

    // Sends one AccountType and returns errors directly, in the same shape as createAccount.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/updateAccount")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateAccount", localName = "updateAccount", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateAccountResponse", localName = "updateAccountResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @WebResult(name = "error", targetNamespace = "")
    public List<ErrorType> updateAccount(@WebParam(name = "account", targetNamespace = "") AccountType account);

    // The input list and the createdBufor output are separate, so unlike createChecklistTemplate's
    // INOUT holder, the caller's bufor list is not replaced; the created BuforType items arrive in
    // their own holder.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/createEnvelopeBufor")
    @RequestWrapper(localName = "createEnvelopeBufor", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateEnvelopeBufor")
    @ResponseWrapper(localName = "createEnvelopeBuforResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateEnvelopeBuforResponse")
    void createEnvelopeBufor(
            @WebParam(name = "bufor", targetNamespace = "")
            List<BuforType> bufor,
            @WebParam(name = "createdBufor", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<BuforType>> createdBufor,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // The int ilosc is the only input. The returned strings come from elements named guid, the
    // same element name used for the string lists taken by getPrintForParcel, moveShipments,
    // clearEnvelopeByGuids and the label operations.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getGuid")
    @RequestWrapper(localName = "getGuid", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetGuid")
    @ResponseWrapper(localName = "getGuidResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetGuidResponse")
    @WebResult(name = "guid", targetNamespace = "")
    List<String> getGuid(
        @WebParam(name = "ilosc", targetNamespace = "")
        int ilosc
    );

    // The Java parameter reklamacja is written as reklamowanaPrzesylka elements because the
    // WebParam name controls the XML. The errors and the ReklamacjaInfoType items come back
    // through two holders, in that order.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/addReklamacje")
    @RequestWrapper(localName = "addReklamacje", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddReklamacje")
    @ResponseWrapper(localName = "addReklamacjeResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.AddReklamacjeResponse")
    public void addReklamacje(
        @WebParam(name = "reklamowanaPrzesylka", targetNamespace = "")
        java.util.List<ReklamowanaPrzesylkaType> reklamacja,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
        jakarta.xml.ws.Holder<java.util.List<ErrorType>> error,
        @WebParam(name = "reklamacjaInfo", targetNamespace = "", mode = WebParam.Mode.OUT)
        jakarta.xml.ws.Holder<java.util.List<ReklamacjaInfoType>> reklamacjaInfo
    );

    // jednostkaOrganizacyjna is INOUT: the list in the holder is sent, then replaced by the list
    // from the response, so a caller that needs its original list must keep a separate reference.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/setJednostkaOrganizacyjna")
    @RequestWrapper(localName = "setJednostkaOrganizacyjna", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SetJednostkaOrganizacyjna")
    @ResponseWrapper(localName = "setJednostkaOrganizacyjnaResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SetJednostkaOrganizacyjnaResponse")
    void setJednostkaOrganizacyjna(
            @WebParam(name = "jednostkaOrganizacyjna", targetNamespace = "", mode = WebParam.Mode.INOUT)
            Holder<List<JednostkaOrganizacyjnaType>> jednostkaOrganizacyjna,
            @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            Holder<List<ErrorType>> error
    );

    // Takes a list of Integer ids, each written as an idKarta element, and fills the karta holder
    // with KartaType items. Several other operations take a single int idKarta.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getKarty")
    @RequestWrapper(localName = "getKarty", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetKarty")
    @ResponseWrapper(localName = "getKartyResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetKartyResponse")
    public void getKarty(
        @WebParam(name = "idKarta", targetNamespace = "")
        List<Integer> idKarta,
        @WebParam(name = "karta", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<KartaType>> karta,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // The plan and prefixKodPocztowy strings are both String, so their positional order must be
    // kept. The kierunek holder receives KierunekType items and the second holder receives the
    // errors.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getKierunki")
    @RequestWrapper(localName = "getKierunki", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetKierunki")
    @ResponseWrapper(localName = "getKierunkiResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetKierunkiResponse")
    void getKierunki(
        @WebParam(name = "plan", targetNamespace = "")
        String plan,
        @WebParam(name = "prefixKodPocztowy", targetNamespace = "")
        String prefixKodPocztowy,
        @WebParam(name = "kierunek", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<KierunekType>> kierunek,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<ErrorType>> error
    );

    // Has no arguments; the shops elements become the returned list of ShopEZwrotyInfoType.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getShopEZwrotyList")
    @RequestWrapper(localName = "getShopEZwrotyList", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetShopEZwrotyList")
    @ResponseWrapper(localName = "getShopEZwrotyListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetShopEZwrotyListResponse")
    @WebResult(name = "shops", targetNamespace = "")
    List<ShopEZwrotyInfoType> getShopEZwrotyList();

    // Takes one primitive int idKarta and returns the errors directly.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/setAktywnaKarta")
    @RequestWrapper(localName = "setAktywnaKarta", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SetAktywnaKarta")
    @ResponseWrapper(localName = "setAktywnaKartaResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.SetAktywnaKartaResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> setAktywnaKarta(
        @WebParam(name = "idKarta", targetNamespace = "")
        int idKarta
    );

    // Besides the int idEnvelope, takes a boxed Boolean includeNierejestrowane that the caller may
    // pass as null. Like getFirmowaPocztaBook, the result is a single byte array delivered through
    // pdfContent.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getOutboxBook")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetOutboxBook", localName = "getOutboxBook", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetOutboxBookResponse", localName = "getOutboxBookResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getOutboxBook(
        @WebParam(name = "idEnvelope", targetNamespace = "")
        int idEnvelope,
        @WebParam(name = "includeNierejestrowane", targetNamespace = "")
        Boolean includeNierejestrowane,
        @WebParam(name = "pdfContent", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<byte[]> pdfContent,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );

    // Has no arguments; the poziomyUbezpieczenia elements become the returned list of
    // UbezpieczeniaInfoType.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getUbezpieczeniaInfo")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetUbezpieczeniaInfo", localName = "getUbezpieczeniaInfo", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetUbezpieczeniaInfoResponse", localName = "getUbezpieczeniaInfoResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @WebResult(name = "poziomyUbezpieczenia", targetNamespace = "")
    public java.util.List<UbezpieczeniaInfoType> getUbezpieczeniaInfo();

    // Selects by a list of Integer template ids. The checklistTemplate holder receives
    // ChecklistTemplateType items, which can be passed to updateChecklistTemplate or
    // deleteChecklistTemplate.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/getChecklistTemplateList")
    @RequestWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetChecklistTemplateList", localName = "getChecklistTemplateList", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    @ResponseWrapper(className = "com.valdador.plugin.plusenadawca.enadawca.stubs.GetChecklistTemplateListResponse", localName = "getChecklistTemplateListResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl")
    public void getChecklistTemplateList(
        @WebParam(name = "idChecklistTemplate", targetNamespace = "")
        List<Integer> idChecklistTemplate,
        @WebParam(name = "checklistTemplate", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ChecklistTemplateType>> checklistTemplate,
        @WebParam(name = "error", targetNamespace = "", mode = WebParam.Mode.OUT)
            jakarta.xml.ws.Holder<java.util.List<ErrorType>> error
    );


    // Sends one ProfilType and returns errors directly, with the same shape as updateProfil, so
    // nothing in the response carries a new profile object back to the caller.
    @WebMethod(action = "https://e-nadawca.poczta-polska.pl/createProfil")
    @RequestWrapper(localName = "createProfil", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateProfil")
    @ResponseWrapper(localName = "createProfilResponse", targetNamespace = "http://e-nadawca.poczta-polska.pl", className = "com.valdador.plugin.plusenadawca.enadawca.stubs.CreateProfilResponse")
    @WebResult(name = "error", targetNamespace = "")
    List<ErrorType> createProfil(
        @WebParam(name = "profil", targetNamespace = "")
        ProfilType profil
    );
}
