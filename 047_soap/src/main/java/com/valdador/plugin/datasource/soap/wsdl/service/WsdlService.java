package com.valdador.plugin.datasource.soap.wsdl.service;

import com.predic8.wsdl.Binding;
import com.predic8.wsdl.BindingOperation;
import com.predic8.wsdl.Definitions;
import com.predic8.wsdl.Port;
import com.predic8.wsdl.Service;
import com.predic8.wsdl.WSDLParser;
import com.predic8.wstool.creator.RequestTemplateCreator;
import com.predic8.wstool.creator.SOARequestCreator;
import com.valdador.plugin.datasource.soap.Constants;
import com.valdador.plugin.datasource.soap.wsdl.util.SoapOperationDto;
import com.valdador.plugin.datasource.soap.wsdl.util.SoapOperationsDto;
import com.valdador.plugin.datasource.soap.wsdl.util.SoapRequestDto;
import com.valdador.plugin.datasource.soap.xml.XmlReader;

import groovy.xml.MarkupBuilder;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads WSDL documents (WSDL 1.1): the operations they offer and a request template of an
 * operation with the datasource's {id} placeholders.
 */
@Component
public class WsdlService {

    /**
     * The SOAP operations of every binding of the WSDL at the URL.
     */
    public SoapOperationsDto getOperationsFromUrl(String wsdlUrl) {
        return operations(wsdlUrl);
    }

    /**
     * As getOperationsFromUrl for an uploaded WSDL; it is kept in a temporary file whose URI the
     * result names, so that requests can be generated from it.
     */
    @SneakyThrows
    public SoapOperationsDto getOperationsFromXml(MultipartFile wsdlXml) {
        File file = File.createTempFile("soap-datasource", ".wsdl");
        file.deleteOnExit();
        wsdlXml.transferTo(file);
        return operations(file.toURI().toString());
    }

    /**
     * The request of the operation of the binding as the WSDL's schema describes it: each value
     * the template leaves open ("?...?") becomes the placeholder {name} of its element, and the
     * names are the input parameters. The endpoint is the address of the service port of the
     * binding.
     */
    @SneakyThrows
    public SoapRequestDto generateSoapRequest(String wsdlUri, String portType, String operation, String binding) {
        Definitions definitions = new WSDLParser().parse(wsdlUri);
        StringWriter template = new StringWriter();
        new SOARequestCreator(definitions, new RequestTemplateCreator(), new MarkupBuilder(template))
                .createRequest(portType, operation, binding);

        Document request = XmlReader.loadXMLFromString(template.toString());
        NodeList openValues = (NodeList) XPathFactory.newInstance().newXPath()
                .evaluate(Constants.PARAMETER_XPATH, request, XPathConstants.NODESET);
        List<String> inputParameters = new ArrayList<>();
        for (int i = 0; i < openValues.getLength(); i++) {
            Node element = openValues.item(i);
            String name = element.getLocalName();
            element.setTextContent("{" + name + "}");
            if (!inputParameters.contains(name)) {
                inputParameters.add(name);
            }
        }
        return new SoapRequestDto(endpoint(definitions, binding), definitions.getTargetNamespace(),
                XmlReader.getStringFromDocument(request), inputParameters);
    }

    @SneakyThrows
    private SoapOperationsDto operations(String wsdlUri) {
        Definitions definitions = new WSDLParser().parse(wsdlUri);
        List<SoapOperationDto> operations = new ArrayList<>();
        for (Binding binding : definitions.getBindings()) {
            for (BindingOperation operation : binding.getOperations()) {
                String soapAction = operation.getOperation() == null ? null : operation.getOperation().getSoapAction();
                operations.add(new SoapOperationDto(binding.getName(), operation.getName(), binding.getPortType().getName(),
                        StringUtils.defaultString(soapAction)));
            }
        }
        return new SoapOperationsDto(wsdlUri, operations);
    }

    private String endpoint(Definitions definitions, String binding) {
        for (Service service : definitions.getServices()) {
            for (Port port : service.getPorts()) {
                if (port.getBinding().getName().equals(binding) && port.getAddress() != null) {
                    return port.getAddress().getLocation();
                }
            }
        }
        return "";
    }
}
