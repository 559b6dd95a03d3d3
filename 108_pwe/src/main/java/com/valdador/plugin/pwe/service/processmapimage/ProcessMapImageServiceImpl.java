/*
 * Turns a process-map image string into bytes by passing it to ImageUtils.getBase64EncodedBytes
 * and returning that result unchanged.
 */
package com.valdador.plugin.pwe.service.processmapimage;

import com.valdador.plugin.pwe.documentation.util.ImageUtils;

import org.springframework.stereotype.Service;

@Service
public class ProcessMapImageServiceImpl implements ProcessMapImageService {

    @Override
    public byte[] generate(String processMapImage) {
        return ImageUtils.getBase64EncodedBytes(processMapImage);
    }

}
