#!/usr/bin/env bash
# Puts the support libraries' AAR classes on the class paths and makes R and the resource apk
# with Debian's aapt. Run by Maven (antrun, generate-sources) after the AARs are copied.
set -euo pipefail
T=target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
res=() pkgs=()
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for a in $(find "$T/aars/$scope" -name '*.aar' | sort); do
    d="$T/aar/$scope-$(basename "$(dirname "$(dirname "$a")")")-$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # exit code 11: a jar holding nothing but META-INF (support-v4 is such an umbrella)
      [ ! -f "$j" ] || unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
    done
    if [ "$scope" = main ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$T/generated-sources/aapt" -F "$T/touping.ap_"
