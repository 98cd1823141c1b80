#!/usr/bin/env bash
# Called by pom.xml, since Maven puts no AAR on a class path: unpacks each AAR's classes beside the
# app's (test-only ones beside the tests') and makes R with Debian's aapt from the app's resources
# and the AARs'. $1: the app's AARs, $2: the test-only AARs, each ':'-separated; $3: target/.
set -e
IFS=:
t=$3 res=() pkgs=()
unpack() { # $1: the AAR, $2: where its classes go
	d=$t/aar/$(basename "$1" .aar)
	mkdir -p "$d" && unzip -qo "$1" -d "$d"
	[ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
}
for a in $2; do unpack "$a" "$t/test-classes"; done
for a in $1; do
	unpack "$a" "$t/classes"
	[ ! -d "$d/res" ] || res+=(-S "$d/res")
	[ ! -s "$d/R.txt" ] || pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
	--extra-packages "${pkgs[*]}" -F "$t/resources.ap_"
