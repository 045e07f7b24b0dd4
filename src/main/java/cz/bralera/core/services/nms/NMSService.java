/*
 * Detects the running server's version at init, builds the matching NMS subclass and answers
 * whether an NMS method is available for that version. init tries the protocol number from
 * SharedConstants first and falls back to the server's package name. If both fail, nms stays null
 * and isMethodSupported returns false for every name.
 */
package cz.bralera.core.services.nms;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.abstraction.ACommonService;
import cz.bralera.core.services.nms.meta.SinceVersion;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.SharedConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NMSService extends ACommonService<CommonPlugin> {

    private static final Logger log = LogManager.getLogger("NMS Service");
    @Getter
    @Setter
    private NMS nms;

    public NMSService(@NotNull CommonPlugin plugin) {
        super(plugin, "NMS Service");
    }

    @Override
    public void init() throws Exception {
        @Nullable Version version = null;
        try {
            Class.forName("net.minecraft.SharedConstants");

            Method protocolMethod = null;
            // Takes the last public int-returning method other than hashCode, and getMethods has
            // no fixed order. invoke(null) below needs that method to be static.
            for (Method method : SharedConstants.class.getMethods()) {
                if (method.getReturnType() == int.class && !method.getName().equals("hashCode"))
                    protocolMethod = method;
            }
            if (protocolMethod == null) {
                throw new NoSuchMethodException("Protocol version method not found");
            }
            // getByProtocolVersion falls back to the nearest known protocol, so an unmatched
            // number still yields a version.
            version = Version.getByProtocolVersion((int) protocolMethod.invoke(null));
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {
        }

        if (version == null) {
            log.warn("Problem... Using unstable method to get protocol version... Please wait..");
            // Reads the fourth package segment of the server class, e.g.
            // org.bukkit.craftbukkit.v1_19_R1 gives v1_19_R1, which matches the enum names; a
            // package with fewer segments throws out of init.
            final var rawVersion = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
            try {
                version = Version.valueOf(rawVersion);
            } catch (IllegalArgumentException e) {
                log.error("Unknown version " + rawVersion + ", please report this to our discord server!");
            }
        }

        if (version == null) {
            log.error("Unable to get server version!");
            return;
        }

        log.info("NMS version: " + version.name() + " (protocol version: " + version.getProtocolVersion() + ")");
        // Needs a no-argument constructor on the chosen subclass.
        this.nms = version.getNmsClass().getDeclaredConstructor().newInstance();
        this.nms.setVersion(version);
    }

    @Override
    public void terminate() {

    }

    @Override
    public void reload() {

    }

    public boolean isMethodSupported(@NotNull String methodName) {
        if (nms == null) {
            return false;
        }

        // Searches the superclass, which is NMS for V1_8_R1 and V1_19_R1, and the first method
        // with that name decides. For example, setCustomModelData (472) is false on v1_8_R1 (47)
        // and true on v1_19_R1 (760).
        for (Method method : nms.getClass().getSuperclass().getMethods()) {
            if (method.getName().equals(methodName)) {
                for (Annotation annotation : method.getDeclaredAnnotations()) {
                    if (annotation.annotationType().equals(SinceVersion.class)) {
                        return ((SinceVersion) annotation).protocol() <= nms.getVersion().getProtocolVersion();
                    }
                }
                log.warn("Method " + methodName + " is not annotated with @SinceVersion");
                return true;
            }
        }

        return false;
    }
}
