#!/usr/bin/env bash
# Android resource step for the Maven-only build (no Android SDK, no Gradle).
#
#   android-res.sh build <basedir> <builddir> <android-all.jar> <app R packages, comma separated>
#       Called from the POM (exec-maven-plugin, phase generate-sources). It
#        1. explodes every .aar that maven-dependency-plugin copied to <builddir>/aar and
#           unpacks its classes.jar (+ libs/*.jar) into <builddir>/classes, which is on the
#           compile and test class path of the module;
#        2. copies app + AAR res to <builddir>/aapt/res/* and rewrites the few aapt2-only
#           constructs that Debian's aapt (v1) rejects;
#        3. builds a small "android" stub package holding the public framework resources
#           of android-all (SDK 35) that API-29 framework-res.apk lacks (e.g. attr/lStar),
#           so aapt can resolve them; they keep their real ids (0x0101xxxx);
#        4. runs aapt once: app res (base) + every AAR res as --auto-add-overlay overlays
#           -> <builddir>/resources.ap_ + R.txt;
#        5. writes R.java (public static final) for every AAR package, limited to the
#           symbols of that AAR's own R.txt, and the whole table for each app R package;
#        6. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

die() { echo "android-res: $*" >&2; exit 1; }

[ "${1:-}" = build ] || die "usage: $0 build <basedir> <builddir> <android-all.jar> <app R packages>"
BASEDIR=$2; BUILD=$3; ANDROID_ALL=$4; EXTRA_PKGS=${5:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN=$BASEDIR/src/main
AAR_IN=$BUILD/aar              # filled by maven-dependency-plugin:copy-dependencies
EXPL=$BUILD/aar-exploded
CLASSES=$BUILD/classes
WORK=$BUILD/aapt
GEN=$BUILD/generated-sources/aapt-r
TESTCFG=$BUILD/test-classes/com/android/tools

command -v aapt >/dev/null || die "aapt not found: apt-get install -y aapt android-framework-res"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing: apt-get install -y android-framework-res"
[ -f "$ANDROID_ALL" ] || die "android-all jar not found: $ANDROID_ALL"
[ -f "$MAIN/AndroidManifest.xml" ] || die "$MAIN/AndroidManifest.xml missing"

mkdir -p "$EXPL" "$CLASSES" "$WORK" "$TESTCFG"

# ---------------------------------------------------------------- 1. AARs -> classes
# unzip is ~20x faster than one JVM per archive; the JDK's jar tool is the fallback
if command -v unzip >/dev/null; then unz() { unzip -qo "$1" -d "$2"; }
else unz() { (cd "$2" && jar -J-XX:TieredStopAtLevel=1 xf "$1"); }; fi
shopt -s nullglob
aars=("$AAR_IN"/*.aar)
for aar in "${aars[@]}"; do
  name=$(basename "$aar" .aar)
  d=$EXPL/$name
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"; unz "$aar" "$d"; touch "$d/.unpacked"
  fi
  stamp=$CLASSES/META-INF/aar-unpacked/$name       # gone with target/classes, so redone then
  if [ ! -f "$stamp" ] || [ "$d/.unpacked" -nt "$stamp" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unz "$j" "$CLASSES"
    done
    mkdir -p "$(dirname "$stamp")"; touch "$stamp"
  fi
done
# every classes.jar brings its own META-INF/MANIFEST.MF; drop the last one
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# ---------------------------------------------------------------- 2. res for aapt v1
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
normalize_res() {  # $1 = res dir copy (edited in place)
  # values: <id name=x/> (aapt2 shorthand), format= on android: attrs (aapt v1: "already
  # defined"), percent dimens (aapt2 turns them into fractions)
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    {} +
  # layouts etc.: aapt2 accepts forward references "@id/x" to ids declared later
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  if grep -rlq '<macro' "$1" 2>/dev/null; then
    die "$(grep -rl '<macro' "$1" | head -n1): <macro> is aapt2-only; pick an older library version"
  fi
}

rm -rf "$WORK/res" "$WORK/assets"; mkdir -p "$WORK/res" "$WORK/assets"
S_ARGS=()
if [ -d "$MAIN/res" ]; then
  cp -r "$MAIN/res" "$WORK/res/0-app"; normalize_res "$WORK/res/0-app"; S_ARGS+=(-S "$WORK/res/0-app")
fi
[ -d "$MAIN/assets" ] && cp -r "$MAIN/assets/." "$WORK/assets/"
for d in "$EXPL"/*/; do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$WORK/res/$name"; normalize_res "$WORK/res/$name"; S_ARGS+=(-S "$WORK/res/$name")
  fi
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$WORK/assets/"
done

# ---------------------------------------------------------------- 3. framework stub
STUB=$WORK/framework-stub
if [ ! -f "$STUB/stub.apk" ] || [ "$ANDROID_ALL" -nt "$STUB/stub.apk" ]; then
  rm -rf "$STUB"; mkdir -p "$STUB/res/values"
  aapt dump resources "$FRAMEWORK_RES" 2>/dev/null \
    | sed -nE 's/^ +spec resource 0x[0-9a-f]+ android:([a-z]+\/[A-Za-z0-9_.]+):.*/\1/p' | sort -u > "$STUB/have.txt"
  javap -J-XX:TieredStopAtLevel=1 -cp "$ANDROID_ALL" -constants 'android.R$attr' 'android.R$color' \
      'android.R$dimen' 'android.R$string' 'android.R$id' 'android.R$bool' 'android.R$integer' \
    | awk '/class android\.R\$/ { t=$0; sub(/.*android\.R\$/,"",t); sub(/[^a-z].*/,"",t) }
           /public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ { v=$NF; sub(/;/,"",v); print t, $5, v }' > "$STUB/sdk.txt"
  awk 'NR==FNR { have[$1]=1; next } !(($1 "/" $2) in have)' "$STUB/have.txt" "$STUB/sdk.txt" > "$STUB/missing.txt"
  { echo '<resources>'
    awk '{ t=$1; n=$2; id=sprintf("0x%08x",$3)
      if (t=="attr")        v="<attr name=\"" n "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
      else if (t=="color")  v="<color name=\"" n "\">#00000000</color>"
      else if (t=="dimen")  v="<dimen name=\"" n "\">0dp</dimen>"
      else if (t=="string") v="<string name=\"" n "\"></string>"
      else if (t=="id")     v="<item type=\"id\" name=\"" n "\"/>"
      else if (t=="bool")   v="<bool name=\"" n "\">false</bool>"
      else                  v="<integer name=\"" n "\">0</integer>"
      print "  " v; print "  <public type=\"" t "\" name=\"" n "\" id=\"" id "\"/>" }' "$STUB/missing.txt"
    echo '</resources>'; } > "$STUB/res/values/stub.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
  aapt package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/stub.apk" \
    || die "building the framework stub failed"
fi

# ---------------------------------------------------------------- 4. aapt
rm -rf "$WORK/r-unused"; mkdir -p "$WORK/r-unused"
set +e
aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" "${S_ARGS[@]}" -A "$WORK/assets" \
  -I "$FRAMEWORK_RES" -I "$STUB/stub.apk" \
  -J "$WORK/r-unused" --output-text-symbols "$WORK" \
  -F "$BUILD/resources.ap_" > "$WORK/aapt.log" 2>&1
rc=$?
set -e
# two packages with id 0x01 make libandroidfw warn once per lookup; the warnings are harmless
grep -v '^ResourceType W' "$WORK/aapt.log" >&2 || true
[ $rc -eq 0 ] || die "aapt failed (exit $rc), full log: $WORK/aapt.log"
rm -rf "$WORK/r-unused"     # aapt's own R.java files: never compiled (ids pre-swap, 2.4 MB each)
RTXT=$WORK/R.txt

# ---------------------------------------------------------------- 5. R classes
write_r() {  # $1 package, $2 symbol list (R.txt format; the whole table if empty)
  local pkg=$1 syms=$2 out
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v all="$([ -z "$syms" ] && echo 1 || echo 0)" '
    function emit(t, line) { if (!(t in body)) { order[++nt]=t; body[t]="" } body[t]=body[t] line "\n" }
    FNR==NR {
      if ($1=="int")   { val[$2 " " $3]=$4; if (all) want[++nw]=$2 " " $3 }
      if ($1=="int[]") { a=$0; sub(/^[^{]*\{/,"",a); sub(/\}.*$/,"",a); arr[$3]=a; if (all) want[++nw]="[] " $3 }
      next }
    $1=="int"   { want[++nw]=$2 " " $3 }
    $1=="int[]" { want[++nw]="[] " $3 }
    END {
      for (i=1;i<=nw;i++) {
        split(want[i], w, " ")
        if (w[1]=="[]") {
          if (!(w[2] in arr)) { miss++; continue }
          emit("styleable", "    public static final int[] " w[2] " = {" arr[w[2]] "};")
        } else {
          if (!(want[i] in val)) { miss++; continue }
          emit(w[1], "    public static final int " w[2] " = " val[want[i]] ";")
        }
      }
      print "package " pkg ";\n\n/** Generated by tools/android-res.sh from aapt R.txt. */\npublic final class R {\n    private R() {}"
      for (i=1;i<=nt;i++) { t=order[i]; printf "\n    public static final class %s {\n        private %s() {}\n%s    }\n", t, t, body[t] }
      print "}"
      if (miss) printf "android-res: %s: %d symbols of the library R.txt are not in the final table\n", pkg, miss > "/dev/stderr"
    }' "$RTXT" ${syms:+"$syms"} > "$out"
}

# the compiled classes inline R's values: when the table changed, have the compiler start over
cmp -s "$RTXT" "$BUILD/R.txt.last" || { rm -rf "$BUILD/maven-status"; cp "$RTXT" "$BUILD/R.txt.last"; }
rm -rf "$GEN"; mkdir -p "$GEN"
nlib=0
for d in "$EXPL"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(pkg_of "$d/AndroidManifest.xml")
  [ -n "$pkg" ] || continue
  write_r "$pkg" "$d/R.txt"; nlib=$((nlib+1))
done
IFS=',' read -r -a extra <<< "$EXTRA_PKGS"
for pkg in "${extra[@]}"; do
  pkg=$(echo "$pkg" | tr -d '[:space:]'); [ -n "$pkg" ] || continue
  write_r "$pkg" ""
done
echo "android-res: ${#aars[@]} AARs, $(( ${#S_ARGS[@]} / 2 )) res dirs, R classes for $nlib library packages${EXTRA_PKGS:+ + $EXTRA_PKGS}"

# ---------------------------------------------------------------- 6. Robolectric config
cat > "$TESTCFG/test_config.properties" <<EOF
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$MAIN/AndroidManifest.xml
android_merged_assets=$WORK/assets
android_custom_package=$(pkg_of "$MAIN/AndroidManifest.xml")
EOF
