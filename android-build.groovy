// Build steps that Maven has no plugin for here, run by gmavenplus at generate-sources:
// the AARs' classes on the classpath, R and the resource APK from Debian's aapt, the device-id
// stand-in's native library, and the key and host names of the backend stand-in.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

import java.util.zip.ZipFile

File base = project.basedir
File target = new File(project.build.directory)
File rSources = new File(target, 'generated-sources/r')
File symbols = new File(target, 'r')

void run(List cmd) {
    def process = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    def output = process.inputStream.text
    if (process.waitFor() != 0) {
        throw new IllegalStateException("${cmd.join(' ')} failed:\n${output}")
    }
}

void unpack(File archive, File into) {
    new ZipFile(archive).withCloseable { zip ->
        zip.entries().findAll { !it.directory }.each { entry ->
            File out = new File(into, entry.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(entry) }
        }
    }
}

// Debian's aapt (v1) refuses three constructs of newer AARs; their unpacked copies are rewritten.
void fixResources(File res) {
    res.eachFileRecurse { File file ->
        if (!file.name.endsWith('.xml')) return
        String text = file.getText('UTF-8')
        String fixed = text
        if (file.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/<id name=/, '<item type="id" name=')
                    .replaceAll(/<attr [^>]*name="android:[^>]*>/) { String tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
        } else if (file.parentFile.name.startsWith('layout')) {
            fixed = fixed.replaceAll(/"@id\//, '"@+id/')
        }
        if (fixed != text) file.write(fixed, 'UTF-8')
    }
}

// Each AAR becomes its classes.jar on the compile and test classpath; dependents come first.
def aars = project.artifacts.findAll { it.type == 'aar' }.sort { it.dependencyTrail.size() }
def libraries = aars.collect { artifact ->
    File dir = new File(target, "aars/${artifact.groupId}-${artifact.artifactId}-${artifact.version}")
    if (!dir.exists()) {
        unpack(artifact.file, dir)
        if (new File(dir, 'res').exists()) fixResources(new File(dir, 'res'))
    }
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    artifact.artifactHandler = handler
    artifact.file = new File(dir, 'classes.jar')
    dir
}

// One aapt run makes R for the project's packages and the resource APK that Robolectric reads.
rSources.mkdirs()
symbols.mkdirs()
File manifest = new File(base, 'src/main/AndroidManifest.xml')
File resourceApk = new File(target, 'resources.ap_')
def aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
            '-I', '/usr/share/android-framework-res/framework-res.apk',
            '-J', rSources, '-F', resourceApk, '--output-text-symbols', symbols,
            '--extra-packages', 'com.velvabex.gromoreadapter', '-S', new File(base, 'src/main/res')]
libraries.findAll { new File(it, 'res').exists() }.each { aapt += ['-S', new File(it, 'res')] }
run(aapt)

// A slim R for each AAR package: the names of that AAR's R.txt with the merged ids.
def merged = [:]
new File(symbols, 'R.txt').eachLine { line ->
    def parts = line.split(' ', 4)
    merged[parts[1] + ' ' + parts[2]] = line
}
libraries.each { dir ->
    File own = new File(dir, 'R.txt')
    if (!own.exists() || own.length() == 0) return
    String pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    def types = new TreeMap<String, List<String>>()
    own.eachLine { line ->
        def parts = line.split(' ', 4)
        String entry = merged[parts[1] + ' ' + parts[2]]
        if (entry == null) return
        def fields = entry.split(' ', 4)
        String value = fields[0] == 'int[]' ? "new int[]${fields[3]}" : fields[3]
        types.computeIfAbsent(parts[1]) { [] } << "        public static ${fields[0]} ${fields[2]} = ${value};"
    }
    File out = new File(rSources, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.text = "package ${pkg};\n\npublic final class R {\n" + types.collect { type, lines ->
        "    public static final class ${type} {\n${lines.join('\n')}\n    }\n"
    }.join('') + "}\n"
}

project.addCompileSourceRoot(rSources.path)
project.addCompileSourceRoot(new File(base, 'stubs/sdk').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/backend').path)
project.addTestCompileSourceRoot(new File(base, 'example').path)

// Robolectric takes the manifest and resources from these keys on the test classpath.
File testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${resourceApk.path}\n" +
        "android_custom_package=com.velvabex.sdkmanager\n"

// The device-id stand-in's library, which OAIDHelper loads before its first call.
File nativeDir = new File(target, 'native')
nativeDir.mkdirs()
run(['gcc', '-shared', '-fPIC', '-o', new File(nativeDir, 'libmsaoaidsec.so'), new File(base, 'stubs/native/msaoaidsec.c')])

// The backend stand-in's key, which the tests' JVM also trusts, and its host names.
File backend = new File(target, 'backend')
backend.mkdirs()
File keyStore = new File(backend, 'backend.p12')
if (!keyStore.exists()) {
    String pass = project.properties['backend.storepass']
    run(['keytool', '-genkeypair', '-alias', 'backend', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
         '-storetype', 'PKCS12', '-keystore', keyStore, '-storepass', pass, '-keypass', pass,
         '-dname', 'CN=api.example', '-ext', 'SAN=dns:api.example,dns:report.game-backend.example,dns:stats.example'])
}
new File(backend, 'hosts').text = ['api.example', 'report.game-backend.example', 'stats.example'].collect { "127.0.0.1 ${it}\n" }.join('')
